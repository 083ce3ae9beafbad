package com.belvovio.metadata.internal.c.a.cd.internal.collections;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.ItemEnumerator;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.ListItem;

import java.util.Iterator;

/**
 * Key view over a TrackedMap; it does not check modCount, so it cannot detect changes made while
 * it is walked.
 */
class KeysView implements ListItem {
    final TrackedMap trackedMap;

    KeysView(TrackedMap trackedMap) {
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
        return this;
    }

    @Override
    public void copyTo(SystemArray arr, int index) {
        // A fresh iterator, so copyTo does not disturb any enumerator; no bounds checks, so a
        // short array fails inside setValue.
        Iterator iterator = trackedMap.map.keySet().iterator();
        int i = index;
        while (iterator.hasNext()) {
            Object key = iterator.next();
            arr.setValue(key, i++);
        }
    }

    @Override
    public ItemEnumerator iterator() {
        // Each enumerator makes its own iterator, so two enumerators from the same view do not
        // advance each other.
        return new ItemEnumerator() {
            private Iterator keyIterator = trackedMap.map.keySet().iterator();

            @Override
            public Object next() {
                return keyIterator.next();
            }

            @Override
            public boolean hasNext() {
                return keyIterator.hasNext();
            }

            @Override
            public void reset() {
                // Replaces this enumerator's iterator; other enumerators of this view are not
                // affected.
                keyIterator = trackedMap.map.keySet().iterator();
            }

            @Override
            public void remove() {
                keyIterator.remove();
            }


        };
    }
}
