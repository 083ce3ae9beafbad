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

    private Iterator keyIterator;

    KeysView(TrackedMap trackedMap) {
        this.trackedMap = trackedMap;
        // One iterator is made per view and shared by every enumerator from iterator(), so two
        // enumerators from the same view advance each other.
        keyIterator = this.trackedMap.map.keySet().iterator();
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
        // A fresh iterator, so copyTo does not disturb the shared one; no bounds checks, so a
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
        return new ItemEnumerator() {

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
                // Replaces the shared iterator, which also resets any other enumerator of this
                // view.
                keyIterator = trackedMap.map.keySet().iterator();
            }

            @Override
            public void remove() {
                keyIterator.remove();
            }


        };
    }
}
