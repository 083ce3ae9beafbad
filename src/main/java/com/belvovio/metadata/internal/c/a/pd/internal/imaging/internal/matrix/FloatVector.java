/*
 * Wraps a float array as a vector whose accessors go straight to the array; FloatVectorSlice
 * overrides get, set and getLength to view part of a shared array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class FloatVector implements Cloneable {

    private float[] elements;

    /**
     * Keeps the given array itself, so writes on either side are seen by both; the copy
     * constructor clones it instead.
     */
    public FloatVector(float[] vector) {
        this.elements = vector;
    }

    public FloatVector(FloatVector vector) {
        this.elements = vector.elements.clone();
    }

    public FloatVector(int length) {
        this.elements = new float[length];
    }

    public float get(int index) {
        return this.elements[index];
    }

    public void set(int index, float value) {
        this.elements[index] = value;
    }

    public float[] getElements() {
        return this.elements;
    }

    public int getLength() {
        return this.elements.length;
    }

    public Object copyAsObject() {
        return new FloatVector(this);
    }

    public FloatVector copy() {
        return new FloatVector(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
