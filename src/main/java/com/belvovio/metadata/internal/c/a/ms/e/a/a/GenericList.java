package com.belvovio.metadata.internal.c.a.ms.e.a.a;

import com.belvovio.metadata.internal.c.a.ms.e.Predicate;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A growable list of items (System.Collections.Generic.List), backed by java.util.ArrayList.
 */
public class GenericList<T> extends ArrayList<T> {
    public GenericList() {
    }

    public GenericList(Iterable<? extends T> collection) {
        appendAll(collection);
    }

    public void addItem(T item) {
        add(item);
    }

    /** Appends every item of the collection, in its order (AddRange). */
    public void appendAll(Iterable<? extends T> collection) {
        for (T item : collection) {
            add(item);
        }
    }

    /** Adds the items of an array at the end (AddRange). */
    public void addRange(T[] items) {
        java.util.Collections.addAll(this, items);
    }

    public T get_Item(int index) {
        return get(index);
    }

    public void removeAt(int index) {
        remove(index);
    }

    /** Tells whether any item passes the test (Exists). */
    public boolean exists(Predicate<T> match) {
        for (T item : this) {
            if (match.invoke(item)) {
                return true;
            }
        }
        return false;
    }

    /** Returns the first item that passes the test, or null (Find). */
    public T find(Predicate<T> match) {
        for (T item : this) {
            if (match.invoke(item)) {
                return item;
            }
        }
        return null;
    }

    public Iterator<T> getEnumerator() {
        return iterator();
    }
}
