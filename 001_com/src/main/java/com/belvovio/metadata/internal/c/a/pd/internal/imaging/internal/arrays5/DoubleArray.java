/*
 * Wraps a double[] held by reference. Elements are available boxed through the generic accessor
 * methods, and unboxed through DoubleArrayView's readDouble and writeDouble pairs, where the At
 * variants take long positions. Both paths work on the same array, so a write through one is seen
 * by the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.DoubleArrayView;

import java.util.Iterator;

public class DoubleArray extends ArrayBase implements DoubleArrayView {

    private final double[] values;

    public DoubleArray(Object buffer) {
        values = (double[]) buffer;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public long longSize() {
        return values.length;
    }

    public Double getBoxedValue(int index) {
        return values[index];
    }

    public void setBoxedValue(int index, Double value) {
        // Unboxing a null value throws NullPointerException before the store.
        values[index] = value;
    }

    /**
     * Long positions are narrowed to int, so only indexes within the int range are addressable.
     */
    public Double getBoxedValue(long index) {
        return values[(int) index];
    }

    public void setBoxedValue(long index, Double value) {
        values[(int) index] = value;
    }

    @Override
    public boolean isArrayBacked() {
        return true;
    }

    /**
     * Returns the live backing array, so writes made through it show up in this wrapper.
     */
    @Override
    public Object getArray() {
        return values;
    }

    @Override
    public Iterator<Double> iterator() {
        return new DoubleArrayIterator(values);
    }

    @Override
    public double readDouble(int index) {
        return values[index];
    }

    @Override
    public void writeDouble(int index, double value) {
        values[index] = value;
    }

    @Override
    public double readDoubleAt(long index) {
        return values[(int) index];
    }

    @Override
    public void writeDoubleAt(long index, double value) {
        values[(int) index] = value;
    }

    @Override
    public void setElement(long index, Object value) {
        setBoxedValue(index, (Double) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setBoxedValue(index, (Double) value);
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
