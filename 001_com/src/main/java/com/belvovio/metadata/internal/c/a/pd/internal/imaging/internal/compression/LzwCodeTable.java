/*
 * Base state for an LZW coder. From the root bit size it derives the clear, end and first free
 * codes, and it tracks the current code width and nextCode. Subclasses widen codes with
 * growCodeBits, return to the start width with resetToBaseBits, and react to width changes in
 * onCodeSizeChanged. adjustNextCode lets them alter each computed nextCode. Widths stay within 2
 * to MAX_CODE_SIZE bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

abstract class LzwCodeTable {
    public static final int MAX_CODE_SIZE = 12;
    public static final int MAX_BYTE_VALUE = 255;
    private final int endCode;
    private final int clearCode;
    private final int firstCode;
    private final int mode;
    private int codeBits;
    private int nextCode;
    private int baseBits;

    /**
     * tableBitSize must be 1 to 8, and 1 is treated as 2. A 2-bit table gets clear code 4, end 5,
     * first free code 6 and 3-bit codes; an 8-bit table gets 256, 257, 258 and 9-bit codes.
     */
    protected LzwCodeTable(int tableBitSize, int mode) {
        if (tableBitSize > 8)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        if (tableBitSize < 1)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");

        baseBits = tableBitSize;
        if (baseBits == 1)
            baseBits = 2;

        if (tableBitSize + 1 > MAX_CODE_SIZE)
            throw new ArgumentOutOfRangeException("tableBitsSize", StringHelper.format(
                    "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                    new Object[]{Integer.valueOf(MAX_CODE_SIZE)}));

        if (baseBits < 2)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");

        codeBits = baseBits + 1;
        clearCode = 1 << baseBits;
        endCode = clearCode + 1;
        firstCode = endCode + 1;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public int getEndCode() {
        return endCode;
    }

    public int getClearCode() {
        return clearCode;
    }

    public int getFirstCode() {
        return firstCode;
    }

    public int getBaseBits() {
        return baseBits;
    }

    protected int getCodeBits() {
        return codeBits;
    }

    /**
     * Widths outside 2..12 are rejected, and onCodeSizeChanged fires only when the width actually
     * changes.
     */
    protected void setCodeBits(int value) {
        if (value > MAX_CODE_SIZE)
            throw new ArgumentOutOfRangeException("value", StringHelper.format(
                    "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                    new Object[]{Integer.valueOf(MAX_CODE_SIZE)}));
        if (value < 2)
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");

        if (codeBits != value) {
            codeBits = value;
            onCodeSizeChanged();
        }
    }

    protected int getNextCode() {
        return nextCode;
    }

    protected void resetNextCode() {
        // nextCode is the count of codes from firstCode up to the top of the current width, passed
        // through adjustNextCode; e.g. 9 bits with firstCode 258 gives 512 - 258 = 254.
        nextCode = adjustNextCode((1 << getCodeBits()) - getFirstCode());
    }

    protected void resetToBaseBits() {
        int codeSize = baseBits + 1;

        // LZW codes are limited to 12 bits
        if (codeSize > MAX_CODE_SIZE)
            codeSize = MAX_CODE_SIZE;

        setCodeBits(codeSize);
        nextCode = adjustNextCode((1 << getCodeBits()) - getFirstCode());
    }

    protected int adjustNextCode(int nextCode) {
        return nextCode;
    }

    protected void growCodeBits() {
        // Growth stops at 12 bits. At that width setCodeBits sees no change, so onCodeSizeChanged
        // does not fire, but nextCode is still recomputed.
        int nCodeBits = codeBits + 1;
        if (nCodeBits > MAX_CODE_SIZE)
            nCodeBits = MAX_CODE_SIZE;

        setCodeBits(nCodeBits);
        nextCode = adjustNextCode((1 << getCodeBits()) - getFirstCode());
    }

    protected void onCodeSizeChanged() {
    }
}
