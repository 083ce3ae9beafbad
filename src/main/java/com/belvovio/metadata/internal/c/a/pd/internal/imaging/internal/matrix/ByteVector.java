/*
 * Wraps a byte array as a vector whose length is the array length. The array constructor keeps the
 * caller's array as is, and getData returns it live, so changes on either side show on both. The
 * copy constructor, copy, copyObject and clone each work on a clone of that array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class ByteVector implements Cloneable {
    private byte[] data;

    public ByteVector(byte[] data) {
        this.data = data;
    }

    public ByteVector(ByteVector source) {
        data = source.data.clone();
    }

    public ByteVector(int length) {
        data = new byte[length];
    }

    public byte getElement(int index) {
        return data[index];
    }

    public void setElement(int index, byte value) {
        data[index] = value;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }


    public Object copyObject() {
        return new ByteVector(this);
    }

    public ByteVector copy() {
        return new ByteVector(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
