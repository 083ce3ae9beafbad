/*
 * Wraps a short array as a vector of unsigned 16-bit values. The array constructor keeps the
 * caller's array and getData returns it live. The copy constructor, copy, copyObject and clone
 * each work on a cloned array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class ShortVector implements Cloneable {
    private short[] data;

    public ShortVector(short[] data) {
        this.data = data;
    }

    public ShortVector(ShortVector source) {
        data = source.data.clone();
    }

    public ShortVector(int length) {
        data = new short[length];
    }

    public int getElement(int index) {
        // For example, a stored -32768 comes back as 32768.
        return data[index] & 0xffff;
    }

    public void setElement(int index, short value) {
        data[index] = value;
    }

    public void setElement(int index, int value) {
        // Only the low 16 bits survive, so 65536 + 7 is stored as 7.
        data[index] = (short) value;
    }

    public short[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }


    public Object copyObject() {
        return new ShortVector(this);
    }

    public ShortVector copy() {
        return new ShortVector(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
