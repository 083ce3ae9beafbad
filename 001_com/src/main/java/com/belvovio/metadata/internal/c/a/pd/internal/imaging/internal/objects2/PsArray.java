/*
 * Wraps an ArraySegment of objects as an iterable PsObject. The constructors build that segment
 * from varargs, from a range of another PsArray, from an Enumerable, or from a fresh array of a
 * given capacity. Reads, writes, size, copies and iteration all pass straight through to the
 * segment, so its offset and count govern what is visible.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CollectionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2.ArraySegment;

import java.util.Iterator;

public class PsArray extends PsObject implements Iterable<Object> {
    private ArraySegment<Object> items ;
    private boolean locked;

    /**
     * Because of varargs, passing an Object[] here uses that array as the items rather than as one
     * element.
     */
    public PsArray(Object... items) {
        this(new ArraySegment<Object>(Object.class, items, 0, items.length));
    }

    public PsArray(PsArray items, int startIndex, int length) {
        this(new ArraySegment<Object>(Object.class, items.items, startIndex, length));
    }

    public PsArray(Enumerable<Object> items) {
        this(CollectionHelper.toArray2(items));
    }

    /**
     * Example: capacity 4 gives a segment of four null slots, so size() returns 4 at once.
     */
    public PsArray(int capacity) {
        this(new Object[capacity]);
    }

    private PsArray(ArraySegment<Object> items) {
        this.items = items;
    }

    public final ArraySegment<Object> getItems() {
        return items;
    }

    public final void setItems(ArraySegment<Object> value) {
        items = value;
    }

    public final boolean isLocked() {
        return locked;
    }

    /**
     * Only stored here; item reads, writes and copies in this class proceed whatever its value.
     */
    public final void setLocked(boolean value) {
        locked = value;
    }

    public final int size() {
        return items.getCount();
    }

    public final Object getItem(int index) {
        return items.getItem(index);
    }

    public final void setItem(int index, Object value) {
        items.setItem(index, value);
    }

    public final <T> T[] toArray(Class<T> type) {
        return items.toTypedArray(type);
    }

    /**
     * The source's segment is passed to copyFromSegment, which does the actual range copy into
     * this array's segment.
     */
    public final void copyFrom(PsArray source, int sourceIndex, int length) {
        if (source == null) {
            throw new ArgumentNullException("array");
        }

        items.copyFromSegment(source.items, sourceIndex, length);
    }

    public final void copyFromArray(Object[] source, int sourceIndex, int length) {
        if (source == null) {
            throw new ArgumentNullException("array");
        }

        items.copyFromArray(source, sourceIndex, length);
    }

    @Override
    public final Iterator<Object> iterator() {
        return items.getEnumerator();
    }
}
