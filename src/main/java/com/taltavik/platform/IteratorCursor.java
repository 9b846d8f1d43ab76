/*
 * Wraps an Iterator so that the element fetched by advance stays readable through current until
 * the next advance. removeCurrent removes that element through the source's remove.
 */
package com.taltavik.platform;

import java.util.Iterator;

public class IteratorCursor<E> {
    private Iterator<E> source;
    private E current;

    public IteratorCursor (Iterator<E> source) {
        this.source = source;
    }

    public boolean advance () {
        if (source.hasNext()) {
            current = source.next();
            return true;
        }

        return false;
    }

    public E current () {
        return current;
    }

    public void removeCurrent () {
        source.remove();
    }
}
