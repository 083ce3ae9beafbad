/*
 * Wraps an existing short array behind the AbsFunction and Angle360Function types, reading and
 * writing it in place through short, boxed Short and Object accessors. The array passed in is
 * kept, not copied, so writes through the wrapper show in the caller's array and the length never
 * changes. The long-index overloads narrow the index to int, and the Object overloads delegate to
 * the boxed ones.
 */
package com.belvovio.metadata.internal.c.a.i.internal.primitivearrays;

import com.belvovio.metadata.internal.core.ported.runtime.internal.arrays.Angle360Function;
import com.belvovio.metadata.internal.core.ported.runtime.internal.common.AbsFunction;

import java.util.Iterator;

public class ShortArrayWrapper extends AbsFunction implements Angle360Function {
    private final short[] values;

    public ShortArrayWrapper(Object obj){
        super();
        // Throws ClassCastException unless obj is a short[]; a null obj passes this cast and fails
        // on first use.
        values = (short[])obj;
    }

    @Override
    public int getLength() {
        return values.length;
    }

    @Override
    public long getLongLength() {
        return values.length;
    }

    public Short getBoxed(int index) {
        return values[index];
    }

    public void setBoxed(int index, Short value) {
        // Unboxing a null value throws NullPointerException before the array is touched.
        values[index] = value;
    }

    public Short getBoxedAt(long index) {
        // The cast keeps only the low 32 bits of index, so index must lie within int range to
        // reach the intended element.
        return values[(int)index];
    }

    public void setBoxedAt(long index, Short value) {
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
    public Iterator<Short> iterator() {
        return new ShortArrayIterator(values);
    }

    @Override
    public short getShort(int index) {
        return values[index];
    }

    @Override
    public void setShort(int index, short value) {
        values[index] = value;
    }

    @Override
    public short getShort(long index) {
        return values[(int)index];
    }

    @Override
    public void setShort(long index, short value) {
        values[(int)index] = value;
    }

    @Override
    public void setValue(long index, Object value) {
        // A value that is not a Short throws ClassCastException before any write.
        setBoxedAt(index, (Short)value);
    }

    @Override
    public void setValue(int index, Object value) {
        setBoxed(index, (Short)value);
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
