package com.taltavik.platform;

import java.util.ArrayList;

/** A list shared by the game, render and reporter threads: every call is synchronized. */
public class ItemList<E> {
    private final ArrayList<E> items = new ArrayList<E>();

    public synchronized void add(E item) {
        items.add(item);
    }

    public synchronized E get(int index) {
        return items.get(index);
    }

    public synchronized int size() {
        return items.size();
    }

    /**
     * Removes the first equal element, not an element at an index.
     */
    public synchronized void remove(Object item) {
        items.remove(item);
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized Object[] toArray() {
        // A snapshot: later changes do not reach the returned array.
        return items.toArray();
    }

    /** Walks a copy, so other threads may change the list meanwhile. */
    public synchronized IteratorCursor<E> iterator() {
        // The copy is taken under the lock, so the cursor never sees later changes.
        return new IteratorCursor<E>(new ArrayList<E>(items).iterator());
    }
}
