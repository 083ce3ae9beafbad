/*
 * Compares two ObjectList sequences element by element, treating the same reference as equal and a
 * single null list as unequal.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bytewriter;

import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

public final class CollectionEquality {
    public static <T> boolean sequenceEquals(ObjectList<T> first, ObjectList<T> second) {
        if (first == second) {
            return true;
        } else if ((first == null) || (second == null)) {
            return false;
        }

        int firstCount = first.size();
        if (firstCount != second.size()) {
            return false;
        }

        // Sizes already match here, and each left element's equals decides the result, so a null
        // element in the first list throws NullPointerException.
        for (int i = 0; i < firstCount; i++) {
            T l = first.get_Item(i);
            T r = second.get_Item(i);
            if (!l.equals(r)) {
                return false;
            }
        }

        return true;
    }
}
