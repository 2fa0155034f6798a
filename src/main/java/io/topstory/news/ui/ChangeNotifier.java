package io.topstory.news.ui;

import java.util.Observable;

/**
 * Observable that lets its owner set the changed flag directly.
 */
class ChangeNotifier extends Observable {

    final NewsEventCenter owner;

    ChangeNotifier(NewsEventCenter owner) {
        super();
        this.owner = owner;
    }

    /**
     * notifyObservers does nothing unless this flag is set, and setChanged is protected, so owners
     * call this first.
     */
    public void markChanged() {
        setChanged();
    }
}
