/*
 * Fans news changes out to java.util.Observer instances through one process-wide instance that
 * owns a ChangeNotifier. Screens register and unregister observers, and every notify method ends
 * in notifyChanged, which marks the notifier changed and then hands the news object to each
 * observer as the update argument.
 */
package io.topstory.news.ui;

import io.topstory.news.data.News;

import java.util.Observer;

/**
 * 新闻变化通知中心。Observers get the changed news as the update argument, e.g. after a favorite is
 * added or removed on another screen.
 */
public class NewsEventCenter {

    private static NewsEventCenter instance;

    private final ChangeNotifier notifier = new ChangeNotifier(this);

    /**
     * Created on the first call; synchronized so that concurrent first calls still share one
     * instance.
     */
    public static synchronized NewsEventCenter getInstance() {
        if (instance == null) {
            instance = new NewsEventCenter();
        }
        return instance;
    }

    private NewsEventCenter() {
    }

    public void register(Observer observer) {
        notifier.addObserver(observer);
    }

    public void unregisterObserver(Observer observer) {
        notifier.deleteObserver(observer);
    }

    /**
     * Observers run on the caller's thread.
     */
    public void notifyChanged(Object news) {
        notifier.markChanged();
        notifier.notifyObservers(news);
    }

    public void notifyNewsChanged(News news) {
        notifyChanged(news);
    }

    public void notifyFavoriteRemoved(News news) {
        notifyChanged(news);
    }
}
