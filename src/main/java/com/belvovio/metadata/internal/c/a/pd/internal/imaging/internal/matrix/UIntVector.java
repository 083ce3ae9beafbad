/*
 * Wraps an int array as a vector of unsigned 32-bit values that are read back as long. The array
 * constructor keeps the caller's array and getData returns it live. The copy constructor, copy,
 * copyObject and clone each clone that array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class UIntVector implements Cloneable {
    private int[] data;

    public UIntVector(int[] data) {
        this.data = data;
    }

    public UIntVector(UIntVector source) {
        data = source.data.clone();
    }

    public UIntVector(int length) {
        data = new int[length];
    }

    public long getElement(int index) {
        // For example, a stored Integer.MIN_VALUE reads as 2147483648.
        return data[index] & 0xffffffffL;
    }

    public void setElement(int index, int value) {
        data[index] = value;
    }

    public void setElement(int index, long value) {
        // Narrowing keeps the low 32 bits, so 4294967295 is stored as -1 and reads back as
        // 4294967295.
        data[index] = (int) value;
    }

    public int[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }


    public Object copyObject() {
        return new UIntVector(this);
    }

    public UIntVector copy() {
        return new UIntVector(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
