/*
 * Stores a rows-by-cols float matrix in one flat row-major array, so element (i, j) sits at index
 * i * cols + j. getRow returns a FloatVectorSlice over that same array, so writes through a row
 * change the matrix. The copy constructor, copy, copyAsObject and clone each build a matrix with
 * its own cloned array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class FloatMatrix implements Cloneable {
    private float[] data;
    int rows;
    int cols;

    public FloatMatrix(FloatMatrix source) {
        this.data = source.data.clone();
        this.rows = source.rows;
        this.cols = source.cols;
    }


    /**
     * The size comes from the row count and the first row's length, and each row is copied to
     * offset k, which advances by cols per row. Example: {{1,2},{3,4}} gives data {1,2,3,4}.
     */
    public FloatMatrix(float[][] source) {
        this(source.length, source[0].length);
        for (int i = 0, k = 0; i < source.length; i++, k += this.cols) {
            System.arraycopy(source[i], 0, this.data, k, source[i].length);
        }
    }

    /**
     * Keeps the caller's array itself, so the caller must supply at least rows * cols elements and
     * later writes are shared.
     */
    public FloatMatrix(float[] data, int rows, int cols) {
        this.data = data;
        this.rows = rows;
        this.cols = cols;
    }

    public FloatMatrix(int rows, int cols) {
        this.data = new float[rows * cols];
        this.rows = rows;
        this.cols = cols;
    }

    public float get(int i, int j) {
        return this.data[i * this.cols + j];
    }

    public void set(int i, int j, float value) {
        this.data[i * this.cols + j] = value;
    }

    public float[] getData() {
        return this.data;
    }

    public FloatVector getRow(int i) {
        return new FloatVectorSlice(this.data, i * this.cols, this.cols);
    }

    /**
     * Copies at most cols values, so a longer array is cut off and a shorter one leaves the rest
     * of the row unchanged.
     */
    public void setRow(int i, float[] rowValues) {
        int pos = i * this.cols;
        int bound = rowValues.length < this.cols ? rowValues.length : this.cols;
        System.arraycopy(rowValues, 0, this.data, pos, bound);
    }

    public int getRows() {
        return this.rows;
    }

    public int getCols() {
        return this.cols;
    }

    public Object copyAsObject() {
        return new FloatMatrix(this);
    }

    public FloatMatrix copy() {
        return new FloatMatrix(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
}
