/*
 * Wraps an existing int array behind the AbsFunction and RenderOptions types, reading and writing
 * it in place through int, boxed Integer and Object accessors. The array passed in is kept, not
 * copied, so writes through the wrapper show in the caller's array and the length never changes.
 * The long-index overloads narrow the index to int, and the Object overloads delegate to the boxed
 * ones.
 */
package com.belvovio.metadata.internal.c.a.i.internal.primitivearrays;

import com.belvovio.metadata.internal.core.ported.runtime.internal.arrays.RenderOptions;
import com.belvovio.metadata.internal.core.ported.runtime.internal.common.AbsFunction;

import java.util.Iterator;

public class IntArrayWrapper extends AbsFunction implements RenderOptions {
    private final int[] values;

    public IntArrayWrapper(Object obj){
        super();
        // Throws ClassCastException unless obj is an int[]; a null obj passes this cast and fails
        // on first use.
        values = (int[])obj;
    }

    @Override
    public int getLength() {
        return values.length;
    }

    @Override
    public long getLongLength() {
        return values.length;
    }

    public Integer getBoxed(int index) {
        return values[index];
    }

    public void setBoxed(int index, Integer value) {
        // Unboxing a null value throws NullPointerException before the array is touched.
        values[index] = value;
    }

    public Integer getBoxedAt(long index) {
        // The cast keeps only the low 32 bits of index, so index must lie within int range to
        // reach the intended element.
        return values[(int)index];
    }

    public void setBoxedAt(long index, Integer value) {
        values[(int)index] = value;
    }

    @Override
    public boolean isFixedSize() {
        return true;
    }

    @Override
    public Object getArray() {
        return values;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntArrayIterator(values);
    }

    @Override
    public int getInt(int index) {
        return values[index];
    }

    @Override
    public void setInt(int index, int value) {
        values[index] = value;
    }

    @Override
    public int getInt(long index) {
        return values[(int)index];
    }

    @Override
    public void setInt(long index, int value) {
        values[(int)index] = value;
    }

    @Override
    public void setValue(long index, Object value) {
        // A value that is not an Integer throws ClassCastException before any write.
        setBoxedAt(index, (Integer)value);
    }

    @Override
    public void setValue(int index, Object value) {
        setBoxed(index, (Integer)value);
    }

    @Override
    public Object getValue(long index) {
        return getBoxedAt(index);
    }

    @Override
    public Object getValue(int index) {
        return getBoxed(index);
    }
}
