/*
 * Describes a code to emit as a bit length (index), a value (mps) and a switch flag. Codes come
 * from fixed factories or from a flat table of triples. BitPackWriter.writeCode writes mps in
 * index bits, so horizontal emits the 3-bit value 1 and pass emits the 4-bit value 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3;

public class CodeState {
    // triples of (index, mps, switch flag) for offsets -3..3
    private static final int[] VERTICAL_CODES = new int[21];
    private int index;
    private int mps;
    private int switchFlag;

    static {
        VERTICAL_CODES[0] = 7;
        VERTICAL_CODES[1] = 3;
        VERTICAL_CODES[2] = 0;
        VERTICAL_CODES[3] = 6;
        VERTICAL_CODES[4] = 3;
        VERTICAL_CODES[5] = 0;
        VERTICAL_CODES[6] = 3;
        VERTICAL_CODES[7] = 3;
        VERTICAL_CODES[8] = 0;
        VERTICAL_CODES[9] = 1;
        VERTICAL_CODES[10] = 1;
        VERTICAL_CODES[11] = 0;
        VERTICAL_CODES[12] = 3;
        VERTICAL_CODES[13] = 2;
        VERTICAL_CODES[14] = 0;
        VERTICAL_CODES[15] = 6;
        VERTICAL_CODES[16] = 2;
        VERTICAL_CODES[17] = 0;
        VERTICAL_CODES[18] = 7;
        VERTICAL_CODES[19] = 2;
        VERTICAL_CODES[20] = 0;
    }

    public static CodeState horizontal() {
        CodeState codeState = new CodeState();
        codeState.index = 3;
        codeState.mps = 1;
        codeState.switchFlag = 0;
        return codeState;
    }

    public static CodeState pass() {
        CodeState codeState = new CodeState();
        codeState.index = 4;
        codeState.mps = 1;
        codeState.switchFlag = 0;
        return codeState;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getMps() {
        return this.mps;
    }

    public void setMps(int mps) {
        this.mps = mps;
    }

    public int getSwitchFlag() {
        return this.switchFlag;
    }

    public void setSwitchFlag(int switchFlag) {
        this.switchFlag = switchFlag;
    }

    public static CodeState vertical(int offset) {
        // Offsets -3 to 3 map to entries 0 to 6, and vertical(0) reads VERTICAL_CODES[9] to [11].
        // Offsets outside that range index outside the table and throw
        // ArrayIndexOutOfBoundsException.
        return fromTable(VERTICAL_CODES, offset + 3);
    }

    public static CodeState fromTable(int[] table, int entry) {
        // Entry n occupies indexes 3n to 3n + 2.
        int offset = entry * 3;
        CodeState codeState = new CodeState();
        codeState.index = table[offset];
        codeState.mps = table[offset + 1];
        codeState.switchFlag = table[offset + 2];
        return codeState;
    }
}
