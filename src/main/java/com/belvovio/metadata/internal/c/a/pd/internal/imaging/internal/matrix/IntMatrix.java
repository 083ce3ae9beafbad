/*
 * Holds a rows-by-columns int matrix in one row-major array, with cell (row, column) at index row
 * * columns + column. IntVectorView rows from getRow and the array from getData share that
 * storage. copy, copyObject and clone each produce a matrix with its own cloned array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class IntMatrix implements Cloneable {
    private int[] data;
    int rows;
    int columns;

    public IntMatrix(IntMatrix source) {
        data = source.data.clone();
        rows = source.rows;
        columns = source.columns;
    }


    public IntMatrix(int[][] values) {
        // The first row must exist and fixes the column count. Row o is written from offset o *
        // columns, so a shorter row leaves zeros after its last value.
        this(values.length, values[0].length);
        int dataOffset = 0;
        for (int o = 0; o < values.length; o += 1) {
            System.arraycopy(values[o], 0, data, dataOffset, values[o].length);
            dataOffset += columns;
        }
    }

    public IntMatrix(int[] data, int rows, int columns) {
        this.data = data;
        this.rows = rows;
        this.columns = columns;
    }


    public IntMatrix(int rows, int columns) {
        this.data = new int[rows * columns];
        this.rows = rows;
        this.columns = columns;
    }

    public int getElement(int row, int column) {
        // With 3 columns, cell (1, 2) is index 1 * 3 + 2 = 5.
        return data[row * columns + column];
    }

    public void setElement(int row, int column, int value) {
        data[row * columns + column] = value;
    }

    public int[] getData() {
        return data;
    }

    public IntVector getRow(int i) {
        return new IntVectorView(data, i * columns, columns);
    }

    public void setRow(int i, int[] row) {
        int rowOffset = i * columns;
        // A row longer than columns is truncated; a shorter one leaves the rest of the matrix row
        // untouched.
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
        return new IntMatrix(this);
    }

    public IntMatrix copy() {
        return new IntMatrix(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
