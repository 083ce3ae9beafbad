/*
 * Keeps a rows by columns grid of 16-bit values in one row-major short array, read back as
 * unsigned ints; copy and clone clone the array.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.arrays;

public class ShortMatrix implements Cloneable {
    private short[] data;

    int rows;
    int columns;

    public ShortMatrix(ShortMatrix source){
        data = source.data.clone();
        rows = source.rows;
        columns = source.columns;
    }

    public ShortMatrix(int rows, int columns) {
        data = new short[rows * columns];
        this.rows = rows;
        this.columns = columns;
    }

    public int get(int i, int j) {
        return data[i * columns + j] & 0xffff;
    }

    public void set(int i, int j, int value) {
        // Only the low 16 bits survive the cast, so 70000 is stored as 4464 and reads back as
        // 4464.
        data[i * columns + j] = (short) value;
    }

    public int getRows() {
        return this.rows;
    }

    public int getColumns() { return this.columns; }

    public ShortMatrix copy() {
        return new ShortMatrix(this);
    }
    @Override
    public Object clone() throws CloneNotSupportedException  {
        return this.copy();
    }
}
