/*
 * Holds one three-int code entry: BitWriter.writeBits reads code as a bit count and bits as the
 * value to write. Entries come from a flat int table read three at a time, or from the two fixed
 * factories.
 */
package com.belvovio.metadata.internal.c.a.e.internal.fax;

public class CodeWord {
    private static final int[] defaultTable;
    private int code;
    private int bits;
    private int extra;

    static {
        defaultTable = new int[21];
        defaultTable[0] = 7;
        defaultTable[1] = 3;
        defaultTable[2] = 0;
        defaultTable[3] = 6;
        defaultTable[4] = 3;
        defaultTable[5] = 0;
        defaultTable[6] = 3;
        defaultTable[7] = 3;
        defaultTable[8] = 0;
        defaultTable[9] = 1;
        defaultTable[10] = 1;
        defaultTable[11] = 0;
        defaultTable[12] = 3;
        defaultTable[13] = 2;
        defaultTable[14] = 0;
        defaultTable[15] = 6;
        defaultTable[16] = 2;
        defaultTable[17] = 0;
        defaultTable[18] = 7;
        defaultTable[19] = 2;
        defaultTable[20] = 0;
    }

    /**
     * A 3-bit code whose value is 1 when BitWriter writes it.
     */
    public static CodeWord createWith3() {
        CodeWord word = new CodeWord();
        word.setCode(3);
        word.setBits(1);
        word.setExtra(0);
        return word;
    }

    /**
     * A 4-bit code whose value is 1 when BitWriter writes it.
     */
    public static CodeWord createWith4() {
        CodeWord word = new CodeWord();
        word.setCode(4);
        word.setBits(1);
        word.setExtra(0);
        return word;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    /**
     * Adds 3 to the index, so index 0 reads entries 9 to 11; the 21-entry table holds seven
     * triples, so only indexes -3 to 3 are in range.
     */
    public static CodeWord fromIndex(int index) {
        return fromTable(defaultTable, index + 3);
    }

    // Each entry in the table takes three ints.
    public static CodeWord fromTable(int[] values, int index) {
        // Triple index 2 starts at entry 6, whose three ints are taken as code, bits and extra in
        // that order.
        int offset = index * 3;
        CodeWord word = new CodeWord();
        word.setCode(values[offset]);
        word.setBits(values[offset + 1]);
        word.setExtra(values[offset + 2]);
        return word;
    }
}
