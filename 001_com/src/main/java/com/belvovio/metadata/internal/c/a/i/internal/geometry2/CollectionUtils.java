/*
 * Small helpers over the library's ObjectList and Enumerable types: in-place rotation of a list,
 * copying an enumerable into an Object array, a predicate search that stops at the first match,
 * and a visitor loop. Each method rejects null arguments with ArgumentNullException2 before
 * touching the collection.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.external.vendor.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.functional.Functions;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.util.Visitor;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.external.vendor.imaging.system.Disposable;
import com.belvovio.metadata.internal.external.vendor.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.external.vendor.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public final class CollectionUtils {
    // Moves the last item to the front, offset times.
    public static <T> void rotateRight(final ObjectList<T> collection, final int offset) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        // lastIndex is computed once; it stays valid because each pass removes one item and
        // inserts one, keeping the size fixed. Example: [a, b, c] with offset 1 becomes [c, a, b];
        // offset 3 does three full moves and ends at [a, b, c], as offset is not reduced modulo
        // the size.
        final int lastIndex = collection.size() - 1;
        for (int i = 0; i < offset; ++i) {
            final T last = collection.get_Item(lastIndex);
            collection.removeAt(lastIndex);
            collection.insertItem(0, last);
        }
    }

    // Moves the first item to the end, offset times.
    public static <T> void rotateLeft(final ObjectList<T> collection, final int offset) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        final int lastIndex = collection.size() - 1;
        for (int i = 0; i < offset; ++i) {
            final T first = collection.get_Item(0);
            collection.removeAt(0);
            // After removeAt(0) the list holds lastIndex items, so inserting at lastIndex appends
            // at the end: [a, b, c] with offset 1 becomes [b, c, a].
            collection.insertItem(lastIndex, first);
        }
    }

    public static Object[] toObjectArray(final Enumerable<Object> collection) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        // The enumerable is first copied into an ObjectList, whose toArray produces the returned
        // array.
        final ObjectList<Object> objectList = new ObjectList<Object>(collection);
        return objectList.toArray(new Object[0]);
    }

    public static <T> boolean anyMatch(final Enumerable<T> collection, final Functions.Mapper<T, Boolean> predicate) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        if (predicate == null) {
            throw new ArgumentNullException2("predicate");
        }
        final Iterator<T> it = collection.getEnumerator();
        try {
            while (it.hasNext()) {
                // Returns on the first item whose predicate yields true, so later items are never
                // visited; the Boolean result is unboxed, so a null result throws
                // NullPointerException.
                if (predicate.map(it.next())) {
                    return true;
                }
            }
            return false;
        }
        finally {
            // The iterator is disposed when it is a Disposable, whether the loop returned true,
            // returned false or threw.
            if (ColorMath.isInstance(it, Disposable.class)) {
                ((Disposable)it).dispose();
            }
        }
    }

    public static <T> void forEachItem(final Iterable<T> collection, final Visitor<T> visit) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        if (visit == null) {
            throw new ArgumentNullException2("visit");
        }
        // This enhanced for loop performs no disposal of its iterator, unlike anyMatch.
        for (final T item : collection) {
            visit.visit(item);
        }
    }
}
