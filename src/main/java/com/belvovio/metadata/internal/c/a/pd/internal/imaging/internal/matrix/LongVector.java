/*
 * Wraps a long array as a vector sized by that array. The array constructor keeps the caller's
 * array and getData returns it live, so both sides see changes. The copy constructor, copy,
 * copyObject and clone each use a cloned array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class LongVector implements Cloneable {
    private long[] data;

    public LongVector(long[] data) {
        this.data = data;
    }

    public LongVector(LongVector source) {
        data = source.data.clone();
    }

    public LongVector(int length) {
        data = new long[length];
    }

    public long getElement(int index) {
        return data[index];
    }

    public void setElement(int index, long value) {
        data[index] = value;
    }

    public long[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }


    public Object copyObject() {
        return new LongVector(this);
    }

    public LongVector copy() {
        return new LongVector(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
