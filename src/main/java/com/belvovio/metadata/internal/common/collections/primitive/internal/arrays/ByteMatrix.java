/*
 * Stores a rows by columns byte grid in one flat array in row-major order; the copy constructor
 * clones that array, and copy and clone go through it.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.arrays;

public class ByteMatrix implements Cloneable {
    private byte[] data;

    int rows;
    int columns;

    public ByteMatrix(ByteMatrix matrix) {
        data = matrix.data.clone();
        rows = matrix.rows;
        columns = matrix.columns;
    }

    public ByteMatrix(int rows, int columns) {
        data = new byte[rows * columns];
        this.rows = rows;
        this.columns = columns;
    }

    public byte get(int i, int j) {
        // Cell (i, j) lives at i * columns + j; with 3 columns, (1, 2) maps to 5.
        return data[i * columns + j];
    }

    public void set(int i, int j, byte value) {
        data[i * columns + j] = value;
    }

    public int getRows() {
        return this.rows;
    }

    public int getColumns() { return this.columns; }

    public ByteMatrix copy() {
        return new ByteMatrix(this);
    }
    @Override
    public Object clone() throws CloneNotSupportedException  {
        return this.copy();
    }
}
