/*
 * Holds one cell-reference token: a one-byte token code plus row, column, sheet index, text, mode
 * and style data. encode builds the code from a kind number and text, 3D and relative flags, and
 * kindCode maps three booleans to a kind number. decodeFlags reads the code back into a seven-flag
 * array. toReference and parse convert row and column to and from an address string through
 * CellAddress.
 */
package com.belvovio.metadata.internal.shapes;

class ReferenceToken extends ObjectRecord {
    byte tokenType;
    String text;
    byte mode;
    CellArea style;
    int order;
    boolean rowRelative;
    boolean colRelative;
    int row;
    int column;
    int sheetIndex = -1;

    ReferenceToken(TokenSource source) {
        super(source);
    }

    @Override
    public int getType() {
        return 9;
    }

    /**
     * Kind 0 sets the odd variant, 1 sets odd and volatile, 2 sets inline and 4 sets volatile; 3
     * and any other value set none. Inline outranks 3D, which outranks text, then volatile.
     * Example: kind 1 with no text and no 3D gives 43, and relativeRow raises it to 43 | 64 = 107.
     */
    void encode(boolean hasText, boolean relativeCol, boolean relativeRow, boolean is3D, int kind) {
        byte type = 0;
        boolean isOdd = false;
        boolean isVolatile = false;
        boolean isInline = false;
        switch (kind) {
            case 0:
                isOdd = true;
                break;
            case 1:
                isVolatile = true;
                isOdd = true;
                break;
            case 2:
                isInline = true;
                break;
            case 4:
                isVolatile = true;
                break;
        }
        // base token code first, then the relative-reference bits on top
        if (isInline) type = 38;
        else if (is3D) type = (byte) (isOdd ? 61 : 60);
        else if (hasText) type = (byte) (isOdd ? 59 : 58);
        else if (isVolatile) type = (byte) (isOdd ? 43 : 42);
        else type = (byte) (isOdd ? 37 : 36);
        if (relativeRow) type |= (byte) 64;
        // 96 contains the 64 bit, so a relative column also sets the row bit.
        if (relativeCol) type |= (byte) 96;
        tokenType = type;
    }

    /**
     * Inline takes priority and gives 2; otherwise odd gives 1 when volatile and 4 when not, and
     * neither gives 0 when volatile and 3 when not.
     */
    static int kindCode(boolean volatileValue, boolean oddValue, boolean inlineValue) {
        if (inlineValue) return 2;
        if (oddValue) return volatileValue ? 1 : 4;
        return volatileValue ? 0 : 3;
    }

    boolean[] decodeFlags() {
        boolean hasText = false, relCol = false, relRow = false, is3D = false;
        boolean isVolatile = false, isOdd = false, isInline = false;
        // When both bits are set, only relCol is reported; relRow is set only when bit 64 is on
        // and bit 32 is off.
        if ((tokenType & 0xFF & 96) == 96) relCol = true;
        else if ((tokenType & 0xFF & 64) == 64) relRow = true;
        // The cases match only codes with neither relative bit set, so for any other code the
        // remaining five flags stay false.
        switch (tokenType) {
            case 37: isVolatile = true; break;
            case 38: isInline = true; isVolatile = true; break;
            case 42: isOdd = true; break;
            case 43: isVolatile = true; isOdd = true; break;
            case 58: hasText = true; break;
            case 59: isVolatile = true; hasText = true; break;
            case 60: is3D = true; isOdd = true; break;
            case 61: isVolatile = true; isOdd = true; is3D = true; break;
        }
        // Order of the array: hasText, relCol, relRow, is3D, isVolatile, isOdd, isInline.
        return new boolean[] { hasText, relCol, relRow, is3D, isVolatile, isOdd, isInline };
    }

    String toReference() {
        return CellAddress.format(this.row, this.column);
    }

    /**
     * The one-element arrays act as out parameters for CellAddress.parse; row and column stay 0 if
     * it writes nothing back.
     */
    void parse(String address) {
        int[] row = { 0 };
        int[] col = { 0 };
        CellAddress.parse(address, row, col);
        this.row = row[0];
        this.column = col[0];
    }
}
