/*
 * A lazily created singleton that wraps one ChangeNotifier, so any code can register observers and
 * broadcast data-change events to them.
 */
package io.topstory.news;

import android.content.Context;

import io.topstory.news.data.NewsTab;

import java.util.Observer;

/**
 * 外部接口式通知数据发生变化
 */
public class UpdateNotifier {

    private static UpdateNotifier instance;

    private ChangeNotifier notifier;

    private UpdateNotifier() {
        notifier = new ChangeNotifier();
    }

    public static UpdateNotifier getInstance() {
        if (instance == null) {
            synchronized (UpdateNotifier.class) {
                if (instance == null) {
                    instance = new UpdateNotifier();
                }
            }
        }
        return instance;
    }

    public void addObserver(Observer observer) {
        notifier.addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        notifier.deleteObserver(observer);
    }

    /**
     * The changed flag must be set first, because Observable only delivers while it is set.
     * Observers receive data as the update argument.
     */
    public void notifyChanged(Object data) {
        notifier.markChanged();
        notifier.notifyObservers(data);
    }

    public void notifyIfUnread(Context context) {
        NewsTab localTab = NewsTabManager.getInstance().getLocalTab();
        // A notification is sent only when a local tab exists and its on flag is set; the data is
        // that tab's index in the tab list.
        if (localTab != null && localTab.on) {
            notifyChanged(NewsTabManager.indexOfTab(NewsTabManager.getInstance().getTabs(),
                    localTab));
        }
    }
}
