/*
 * Exposes the protected setChanged so callers can flag a change before notifying observers.
 */
package io.topstory.news.theme;

import java.util.Observable;

public class ThemeObservable extends Observable {
    public void markChanged() {
        setChanged();
    }
}
