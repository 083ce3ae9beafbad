/*
 * Wraps a double array as a vector sized by that array. The array constructor keeps the caller's
 * array, and getData returns it live, so changes flow both ways. The copy constructor, copy,
 * copyObject and clone each work on a cloned array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class DoubleVector implements Cloneable {
    private double[] data;

    public DoubleVector(double[] data) {
        this.data = data;
    }

    public DoubleVector(DoubleVector source) {
        data = source.data.clone();
    }

    public DoubleVector(int length) {
        data = new double[length];
    }

    public double getElement(int index) {
        return data[index];
    }

    public void setElement(int index, double value) {
        data[index] = value;
    }

    public double[] getData() {
        return data;
    }

    public int getLength() {
        return data.length;
    }


    public Object copyObject() {
        return new DoubleVector(this);
    }

    public DoubleVector copy() {
        return new DoubleVector(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
