// Stand-in for the maker's com.lorsania.util library (not served by any registry): ObserverSet,
// a thread-safe registry of observers kept under a long id.
package com.lorsania.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObserverSet<T> {
    private final Map<Long, T> observers;

    public ObserverSet(int initialCapacity) {
        observers = new LinkedHashMap<>(Math.max(initialCapacity, 4));
    }

    public synchronized void put(long id, T observer) {
        observers.put(id, observer);
    }

    public synchronized T remove(long id) {
        return observers.remove(id);
    }

    public synchronized int size() {
        return observers.size();
    }
}
