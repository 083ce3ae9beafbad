/*
 * Keeps a count per object in an ObjectIntMap. increment stores 1 for a new key or adds one to a
 * found key. isReferenced and getReferencedObjects report keys seen since the last clearCounts.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.office.styles.internal.ObjectIntMap;

/** Counts references to objects. */
final class ReferenceTracker {
    private ObjectIntMap<Object> counts = new ObjectIntMap<Object>();

    final void clearCounts() {
        counts.clear();
    }

    final void increment(Object obj) {
        int count = counts.get(obj);

        if (!ObjectIntMap.isMissing(count)) {
            counts.set(obj, count + 1);
        } else {
            counts.add(obj, 1);
        }
    }

    final boolean isReferenced(Object obj) {
        return counts.containsKey(obj);
    }

    final Iterable<Object> getReferencedObjects() {
        return counts.keys();
    }
}
