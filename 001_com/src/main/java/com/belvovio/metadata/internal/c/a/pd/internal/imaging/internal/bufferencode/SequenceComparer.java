/*
 * Tells whether two lists hold equal elements in the same order. The same reference counts as
 * equal and a single null list as unequal; otherwise sizes are compared first, then each pair
 * using the first list's element's equals.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public final class SequenceComparer {
    private SequenceComparer() {
    }

    public static <T> boolean sequenceEquals(ObjectList<T> first, ObjectList<T> second) {
        if (first == second) { return true; }
        if (first == null || second == null) { return false; }
        int size = first.size();
        if (size != second.size()) { return false; }
        for (int index = 0; index < size; ++index) {
            if (!first.get_Item(index).equals(second.get_Item(index))) { return false; }
        }
        return true;
    }
}
