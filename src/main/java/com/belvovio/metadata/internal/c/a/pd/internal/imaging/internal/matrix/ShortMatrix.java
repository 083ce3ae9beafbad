/*
 * Holds a rows-by-columns matrix of 16-bit values in one row-major short array, with cell (row,
 * column) at index row * columns + column, and reads them back as unsigned. ShortVectorView rows
 * from getRow and the array from getData share that storage. copy, copyObject and clone clone it
 * instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class ShortMatrix implements Cloneable {
    private short[] data;
    int rows;
    int columns;

    public ShortMatrix(ShortMatrix source) {
        data = source.data.clone();
        rows = source.rows;
        columns = source.columns;
    }


    public ShortMatrix(short[][] values) {
        // The first row must exist and sets the column count. Row o is copied to offset o *
        // columns, so a shorter row leaves zeros at its end.
        this(values.length, values[0].length);
        int dataOffset = 0;
        for (int o = 0; o < values.length; o += 1) {
            System.arraycopy(values[o], 0, data, dataOffset, values[o].length);
            dataOffset += columns;
        }
    }

    public ShortMatrix(short[] data, int rows, int columns) {
        this.data = data;
        this.rows = rows;
        this.columns = columns;
    }


    public ShortMatrix(int rows, int columns) {
        this.data = new short[rows * columns];
        this.rows = rows;
        this.columns = columns;
    }

    public int getElement(int row, int column) {
        // Masking with 0xffff drops the sign extension of the short-to-int widening, so a stored
        // (short) -1 reads as 65535.
        return data[row * columns + column] & 0xffff;
    }

    public void setElement(int row, int column, short value) {
        data[row * columns + column] = value;
    }

    public void setElement(int row, int column, int value) {
        // The cast keeps the low 16 bits. For example, 70000 is stored as 4464, and 65535 is
        // stored as -1, which getElement returns as 65535.
        data[row * columns + column] = (short) value;
    }

    public short[] getData() {
        return data;
    }

    public ShortVector getRow(int i) {
        return new ShortVectorView(data, i * columns, columns);
    }

    public void setRow(int i, short[] row) {
        int rowOffset = i * columns;
        // Copies at most columns values; a shorter row leaves the remaining cells unchanged.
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
        return new ShortMatrix(this);
    }

    public ShortMatrix copy() {
        return new ShortMatrix(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
