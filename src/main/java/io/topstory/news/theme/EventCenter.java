/*
 * Process-wide hub for theme-change notices. Screens register as java.util.Observer on one shared
 * ThemeObservable and unregister when done. notifyThemeChanged marks the observable as changed and
 * notifies all current observers.
 */
package io.topstory.news.theme;

import java.util.Observer;

/**
 * 主题切换通知中心。Registered screens get update(ThemeObservable, null) after each theme switch.
 */
public class EventCenter {

    private static EventCenter instance;

    private final ThemeObservable themeObservable = new ThemeObservable();

    /**
     * Synchronized so threads calling this at the same time still share one instance, created on
     * first use.
     */
    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    private EventCenter() {
    }

    public void register(Observer observer) {
        themeObservable.addObserver(observer);
    }

    public void unregister(Observer observer) {
        themeObservable.deleteObserver(observer);
    }

    /**
     * Observers run on the caller's thread, so this is called on the UI thread.
     */
    public void notifyThemeChanged() {
        // Marking comes first: notifyObservers skips every observer unless the changed flag is
        // set.
        themeObservable.markChanged();
        themeObservable.notifyObservers();
    }
}
