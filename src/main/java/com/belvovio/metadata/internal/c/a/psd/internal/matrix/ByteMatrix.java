/*
 * Stores a rows×cols byte grid in one flat row-major array, so the cell at (r, c) sits at index
 * r*cols+c. The copy constructor, copy and clone all give the new matrix its own copy of the
 * backing array.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.matrix;

// A 2-D byte matrix
public class ByteMatrix implements Cloneable {
    private byte[] data;
    int rows;
    int cols;

    public ByteMatrix(ByteMatrix other) {
        this.data = other.data.clone();
        this.rows = other.rows;
        this.cols = other.cols;
    }

    public ByteMatrix(int rows, int cols) {
        this.data = new byte[rows * cols];
        this.rows = rows;
        this.cols = cols;
    }

    /// get value at the specified row/column indexes
    public byte get(int row, int col) {
        // Example: with cols=3, (2,1) maps to index 7. Columns are not checked, so col ≥ cols
        // reaches a cell in a later row.
        return data[row * cols + col];
    }

    /// set value at the specified row/column indexes
    public void set(int row, int col, byte data) {
        this.data[row * cols + col] = data;
    }

    public byte[] getData() {
        // Returns the backing array itself, so writes through it change the matrix.
        return data;
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public ByteMatrix copy() {
        return new ByteMatrix(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
