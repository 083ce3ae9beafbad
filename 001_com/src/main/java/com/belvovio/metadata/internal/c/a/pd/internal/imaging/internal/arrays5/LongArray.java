/*
 * Wraps a long[] held by reference. Elements can be accessed boxed through the generic accessor
 * methods, or as primitives through LongArrayView's readLong and writeLong, where the At variants
 * take long positions. Both routes share the one array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.LongArrayView;

import java.util.Iterator;

public class LongArray extends ArrayBase implements LongArrayView {

    private final long[] values;

    public LongArray(Object buffer) {
        values = (long[]) buffer;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public long longSize() {
        return values.length;
    }

    public Long getBoxedValue(int index) {
        return values[index];
    }

    public void setBoxedValue(int index, Long value) {
        // A null value throws NullPointerException on unboxing.
        values[index] = value;
    }

    /**
     * The long index is narrowed to int, so positions beyond the int range cannot be addressed.
     */
    public Long getBoxedValue(long index) {
        return values[(int) index];
    }

    public void setBoxedValue(long index, Long value) {
        values[(int) index] = value;
    }

    @Override
    public boolean isArrayBacked() {
        return true;
    }

    /**
     * Returns the live array itself, so writes made through it show up here.
     */
    @Override
    public Object getArray() {
        return values;
    }

    @Override
    public Iterator<Long> iterator() {
        return new LongArrayIterator(values);
    }

    @Override
    public long readLong(int index) {
        return values[index];
    }

    @Override
    public void writeLong(int index, long value) {
        values[index] = value;
    }

    @Override
    public long readLongAt(long index) {
        return values[(int) index];
    }

    @Override
    public void writeLongAt(long index, long value) {
        values[(int) index] = value;
    }

    @Override
    public void setElement(long index, Object value) {
        setBoxedValue(index, (Long) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setBoxedValue(index, (Long) value);
    }

    @Override
    public Object getElement(long index) {
        return getBoxedValue(index);
    }

    @Override
    public Object getElement(int index) {
        return getBoxedValue(index);
    }
}
