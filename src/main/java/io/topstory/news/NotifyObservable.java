/*
 * Exposes Observable's protected setChanged so DislikeManager can notify observers.
 */
package io.topstory.news;

import java.util.Observable;

public class NotifyObservable extends Observable {
    public void markChanged() {
        this.setChanged();
    }
}
