/*
 * Wraps an int array as a vector whose length is the array length. The array constructor keeps the
 * caller's array and getData returns it live. The copy constructor, copy, copyObject and clone
 * each make a vector with a cloned array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class IntVector implements Cloneable {
    private int[] data;

    public IntVector(int[] data) {
        this.data = data;
    }

    public IntVector(IntVector source) {
        data = source.data.clone();
    }

    public IntVector(int length) {
        data = new int[length];
    }

    public int getElement(int index) {
        return data[index];
    }

    public void setElement(int index, int value) {
        data[index] = value;
    }

    public int[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }


    public Object copyObject() {
        return new IntVector(this);
    }

    public IntVector copy() {
        return new IntVector(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
