/*
 * Makes Observable's protected setChanged callable, so outside code can trigger notifications.
 */
package io.topstory.news;

import java.util.Observable;

/**
 * 内部通知Observer发生变化
 */
public class ChangeNotifier extends Observable {

    public void markChanged() {
        setChanged();
    }
}
