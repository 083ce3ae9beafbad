/*
 * Presents the values of a TrackedMap's wrapped map as a ListItem, reading trackedMap.map directly
 * instead of calling TrackedMap's own methods. Its size comes from the TrackedMap, and its
 * enumerators walk the wrapped map's values collection. None of them compares TrackedMap's
 * modification counter, so a change to the map shows up only through the wrapped iterator's own
 * behavior.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.collections;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.ItemEnumerator;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.ListItem;

import java.util.Iterator;

class ValuesView implements ListItem {
    final TrackedMap trackedMap;

    ValuesView(TrackedMap trackedMap) {
        this.trackedMap = trackedMap;
    }

    @Override
    public int size() {
        return trackedMap.size();
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        // The sync root is this view, not the TrackedMap, whose own sync root is itself, so the
        // two lock different objects.
        return this;
    }

    @Override
    public void copyTo(SystemArray arr, int index) {
        // A fresh iterator, so copyTo leaves every enumerator alone; no bounds or null checks on
        // the array.
        Iterator iterator = trackedMap.map.values().iterator();
        int i = index;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            arr.setValue(item, i++);
        }
    }

    @Override
    public ItemEnumerator iterator() {
        // Each enumerator from iterator() walks its own iterator.
        return new ItemEnumerator() {
            private Iterator valueIterator = trackedMap.map.values().iterator();

            @Override
            public Object next() {
                return valueIterator.next();
            }

            @Override
            public boolean hasNext() {
                return valueIterator.hasNext();
            }

            @Override
            public void reset() {
                // Resets only this enumerator's iterator.
                valueIterator = trackedMap.map.values().iterator();
            }

            @Override
            public void remove() {
                // Removing through the values iterator deletes the whole entry from the wrapped
                // map and does not raise TrackedMap's counter.
                valueIterator.remove();
            }
        };
    }
}
