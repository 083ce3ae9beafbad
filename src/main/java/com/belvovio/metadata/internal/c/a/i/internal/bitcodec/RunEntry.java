/*
 * Holds one bit code: the value in colorBit, its length in bits and an extra value, in the form
 * that BitStreamWriter.writeBits consumes. Codes come from the fixed factories, the seven-row
 * table or any flat array of triples.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitcodec;

public class RunEntry {
    // Triples of length, color bit and extra value
    private static final int[] TABLE = new int[] {
            7, 3, 0,
            6, 3, 0,
            3, 3, 0,
            1, 1, 0,
            3, 2, 0,
            6, 2, 0,
            7, 2, 0
    };

    private int length;
    private int colorBit;
    private int extra;

    public static RunEntry ofThree() {
        RunEntry entry = new RunEntry();
        entry.setLength(3);
        entry.setColorBit(1);
        entry.setExtra(0);

        return entry;
    }

    public static RunEntry ofFour() {
        RunEntry entry = new RunEntry();
        entry.setLength(4);
        entry.setColorBit(1);
        entry.setExtra(0);

        return entry;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public int getColorBit() {
        return this.colorBit;
    }

    public void setColorBit(int value) {
        this.colorBit = value;
    }

    public int getExtra() {
        return this.extra;
    }

    public void setExtra(int value) {
        this.extra = value;
    }

    public static RunEntry fromIndex(int index) {
        // The index is shifted by 3, so -3 to 3 select rows 0 to 6. fromIndex(0) gives length 1,
        // value 1, and fromIndex(-3) gives length 7, value 3.
        return fromArray(RunEntry.TABLE, index + 3);
    }

    public static RunEntry fromArray(int[] items, int index) {
        RunEntry entry = new RunEntry();
        // Any index whose triple lies outside the array throws ArrayIndexOutOfBoundsException.
        entry.setLength(items[index * 3]);
        entry.setColorBit(items[index * 3 + 1]);
        entry.setExtra(items[index * 3 + 2]);

        return entry;
    }
}
