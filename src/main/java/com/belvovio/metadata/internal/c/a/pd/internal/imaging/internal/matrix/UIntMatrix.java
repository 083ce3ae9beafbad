/*
 * Holds a rows-by-columns matrix of unsigned 32-bit values in a row-major int array, with cell
 * (row, column) at index row * columns + column. Reads widen the values to long. UIntVectorView
 * rows from getRow and the array from getData share that storage, while copy, copyObject and clone
 * duplicate it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class UIntMatrix implements Cloneable {
    private int[] data;
    int rows;
    int columns;

    public UIntMatrix(UIntMatrix source) {
        data = source.data.clone();
        rows = source.rows;
        columns = source.columns;
    }

    public UIntMatrix(int[][] values) {
        // values[0] must exist and sets the column count. Row o starts at offset o * columns, so a
        // shorter row leaves zeros at its end.
        this(values.length, values[0].length);
        int dataOffset = 0;
        for (int o = 0; o < values.length; o += 1) {
            System.arraycopy(values[o], 0, data, dataOffset, values[o].length);
            dataOffset += columns;
        }
    }

    public UIntMatrix(int[] data, int rows, int columns) {
        this.data = data;
        this.rows = rows;
        this.columns = columns;
    }


    public UIntMatrix(int rows, int columns) {
        this.data = new int[rows * columns];
        this.rows = rows;
        this.columns = columns;
    }

    public long getElement(int row, int column) {
        // Masking with 0xffffffffL drops sign extension, so a stored -1 reads as 4294967295.
        return data[row * columns + column] & 0xffffffffL;
    }

    public void setElement(int row, int column, int value) {
        data[row * columns + column] = value;
    }

    public void setElement(int row, int column, long value) {
        // The cast keeps the low 32 bits, so 4294967301 (which is 2^32 + 5) is stored as 5.
        data[row * columns + column] = (int) value;
    }

    public int[] getData() {
        return data;
    }

    public UIntVector getRow(int i) {
        return new UIntVectorView(data, i * columns, columns);
    }

    public void setRow(int i, int[] row) {
        int rowOffset = i * columns;
        // Copies at most columns values into the row; a shorter source leaves the tail unchanged.
        int rowLength = (row.length < columns) ? row.length : columns;
        System.arraycopy(row, 0, data, rowOffset, rowLength);
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }


    public Object copyObject() {
        return new UIntMatrix(this);
    }

    public UIntMatrix copy() {
        return new UIntMatrix(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
