/*
 * Wraps a float[] held by reference. It offers boxed access through the generic element methods
 * and primitive access through the CostArray readFloat and writeFloat methods, where the At
 * variants take long positions. Both routes read and write the same array, and iteration goes
 * through FloatArrayIterator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.CostArray;

import java.util.Iterator;

public class FloatArray extends ArrayBase implements CostArray {

    private final float[] values;

    public FloatArray(Object buffer) {
        values = (float[]) buffer;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public long longSize() {
        return values.length;
    }

    public Float getBoxedValue(int index) {
        return values[index];
    }

    public void setBoxedValue(int index, Float value) {
        // Unboxing a null value throws NullPointerException.
        values[index] = value;
    }

    /**
     * The long overloads narrow the index to int, so they reach only positions within the int
     * range.
     */
    public Float getBoxedValue(long index) {
        return values[(int) index];
    }

    public void setBoxedValue(long index, Float value) {
        values[(int) index] = value;
    }

    @Override
    public boolean isArrayBacked() {
        return true;
    }

    /**
     * Hands out the live backing array itself, so changes through it are visible here.
     */
    @Override
    public Object getArray() {
        return values;
    }

    @Override
    public Iterator<Float> iterator() {
        return new FloatArrayIterator(values);
    }

    @Override
    public float readFloat(int index) {
        return values[index];
    }

    @Override
    public void writeFloat(int index, float value) {
        values[index] = value;
    }

    @Override
    public float readFloatAt(long index) {
        return values[(int) index];
    }

    @Override
    public void writeFloatAt(long index, float value) {
        values[(int) index] = value;
    }

    @Override
    public void setElement(long index, Object value) {
        setBoxedValue(index, (Float) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setBoxedValue(index, (Float) value);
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
