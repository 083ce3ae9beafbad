/*
 * Presents a window of count elements, starting at offset inside a caller-supplied array, as a
 * Collection2 that reads and writes straight through to that array. Indexing adds offset to the
 * given index. addItem appends just past the current end and grows count, while clear only resets
 * count. Enumeration runs an ArraySegmentEnumerator over a snapshot of the current window. Search,
 * removal, insertion and bulk copy throw NotSupportedException.
 */
package com.belvovio.metadata.internal.tablestyles.internal.arrays;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.ObjectEnumerator;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;

import java.util.Arrays;
import java.util.Iterator;

public class ArraySegment<T> implements Collection2<T> {
    /**
     * Backing array shared with the caller, so every write through this segment changes the
     * caller's array.
     */
    private final T[] items;
    private final int offset;
    private int count;

    public ArraySegment(T[] items, int offset, int count) {
        this.items = items;
        this.offset = offset;
        setCount(count);
    }

    @Override
    public int size() {
        return count;
    }


    public final int getCount() {
        return count;
    }

    private void setCount(int value) {
        this.count = value;
    }

    @Override
    public final Enumerator<T> getGenericEnumerator() {
        // The enumerator receives a copy of the segment's elements, so it walks from the start of
        // the segment.
        return new ArraySegmentEnumerator<T>(Arrays.copyOfRange(items, offset, offset + getCount()), getCount());
    }
    @Override
    public final void addItem(T item ){
        // Appends at offset + count, so the backing array needs room past the current window; with
        // offset 2 and count 3 the item lands in slot 5 and count becomes 4.
        items[offset + getCount()] = item;
        setCount(getCount() + 1);
    }
    @Override
    public final void clear(){
        // Only the count drops to zero; the elements stay in the backing array until later appends
        // overwrite them from offset onward.
        setCount(0);
    }
    @Override
    public final boolean containsItem(T item) {
        throw new NotSupportedException();
    }
    @Override
    public final void copyToTArray(T[] array, int arrayIndex){
        throw new NotSupportedException();
    }
    @Override
    public final boolean removeItem(T item){
        throw new NotSupportedException();
    }
    @Override
    public final int indexOfItem(T item){
        throw new NotSupportedException();
    }
    @Override
    public final void insertItem(int index, T item){
        throw new NotSupportedException();
    }
    @Override
    public final void removeAt(int index){
        throw new NotSupportedException();
    }
    @Override
    public final T get_Item(int index){
        return items[offset + index];
    }
    @Override
    public final void set_Item(int index, T value){
         items[offset + index] = value;
    }

    @Override
    public ObjectEnumerator getEnumerator() {
        return getGenericEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getGenericEnumerator();
    }
}
