package com.belvovio.metadata.internal.c.a.cd.internal.collections;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.ItemEnumerator;
import com.belvovio.metadata.internal.thirdparty.engine.graphics.internal.containers.ListItem;

import java.util.Iterator;

/**
 * Value view over a TrackedMap; like the key view it does not check modCount.
 */
class ValuesView implements ListItem {
    final TrackedMap trackedMap;

    private Iterator valueIterator;

    ValuesView(TrackedMap trackedMap) {
        this.trackedMap = trackedMap;
        // One iterator per view, shared by all enumerators from iterator(), so they consume the
        // same sequence.
        valueIterator = this.trackedMap.map.values().iterator();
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
        // A fresh iterator, so copyTo leaves the shared one alone; no bounds or null checks on the
        // array.
        Iterator iterator = trackedMap.map.values().iterator();
        int i = index;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            arr.setValue(item, i++);
        }
    }

    @Override
    public ItemEnumerator iterator() {
        return new ItemEnumerator() {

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
                // Resets the shared iterator for every enumerator of this view, not just this one.
                valueIterator = trackedMap.map.values().iterator();
            }

            @Override
            public void remove() {
                valueIterator.remove();
            }
        };
    }
}
