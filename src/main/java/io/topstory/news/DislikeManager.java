/*
 * A process-wide singleton that relays events to java.util.Observer instances through a
 * NotifyObservable. It can also switch on one news tab and place it second, then tell observers
 * which tab index to show.
 */
package io.topstory.news;

import android.content.Context;

import com.lorsania.util.TaskRunner;

import io.topstory.news.data.NewsTab;
import io.topstory.now.R;

import java.util.List;
import java.util.Observer;

public class DislikeManager {
    private static DislikeManager instance;
    private NotifyObservable observable = new NotifyObservable();

    private DislikeManager() {
    }

    /**
     * Created on first use with double-checked locking.
     */
    public static DislikeManager getInstance() {
        if (instance == null) {
            synchronized (DislikeManager.class) {
                if (instance == null) {
                    instance = new DislikeManager();
                }
            }
        }

        return instance;
    }

    public void addObserver(Observer o) {
        observable.addObserver(o);
    }

    public void deleteObserver(Observer o) {
        observable.deleteObserver(o);
    }

    /**
     * Observable.notifyObservers delivers nothing unless the changed flag is set, so markChanged
     * must run first; notifying clears the flag again.
     */
    public void notifyChanged(Object data) {
        observable.markChanged();
        observable.notifyObservers(data);
    }

    public void ensureDefaultChannel(Context c) {
        int index = 1;
        NewsTab nonnativeGallery = NewsTabManager.getInstance().getTabById(701);

        if (nonnativeGallery != null) {
            boolean tabOn = nonnativeGallery.on;
            // A disabled tab is replaced by an enabled copy inserted at index 1, so observers
            // receive 1. An enabled tab keeps its place, and observers receive its current index.
            if (!tabOn) {
                List<NewsTab> tabs = NewsTabManager.getInstance().copyTabs();
                NewsTab copyTab = nonnativeGallery.copy();
                copyTab.on = true;

                tabs.remove(nonnativeGallery);
                //放到第二个位置
                tabs.add(1, copyTab);

                NewsTabManager.getInstance().setTabs(tabs);
            } else {
                index = NewsTabManager.indexOfTab(NewsTabManager.getInstance().getTabs(), nonnativeGallery);
            }

            notifyChanged(Integer.valueOf(index));
        } else {
            // If no tab has this id, only a toast is shown and observers are not notified.
            TaskRunner.showToast(c,
                    c.getString(R.string.unexpected_original_text));
        }
    }

}
