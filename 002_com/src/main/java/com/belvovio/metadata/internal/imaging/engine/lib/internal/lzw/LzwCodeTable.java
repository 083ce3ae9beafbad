package com.belvovio.metadata.internal.imaging.engine.lib.internal.lzw;

import com.belvovio.metadata.internal.imaging.engine.lib.internal.boxing.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.lib.internal.system.StringUtils;

/**
 * Holds the LZW code table parameters and the current code width.
 */
abstract class LzwCodeTable {
    private final int endCode;
    private final int clearCode;
    private final int firstCode;
    private final int earlyChange;
    private int codeSize;
    private int codeBits;
    private int maxCode;

    protected LzwCodeTable(int codeSize, int earlyChange) {
        // Symbol size must be 1 to 8 bits; a size of 1 is raised to 2.
        if (codeSize > 8) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        }
        if (codeSize < 1) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        }
        this.codeSize = codeSize;
        if (this.codeSize == 1) {
            this.codeSize = 2;
        }
        if (codeSize + 1 > 12) {
            throw new ArgumentOutOfRangeException("tableBitsSize", StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{ObjectConverter.boxInt(12)}));
        }
        if (this.codeSize < 2) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }
        // Codes start one bit wider than the symbols. Example for 8 bits: clear code 256, end code
        // 257, first free code 258, 9-bit codes.
        codeBits = this.codeSize + 1;
        clearCode = 1 << this.codeSize;
        endCode = clearCode + 1;
        firstCode = endCode + 1;
        this.earlyChange = earlyChange;
    }

    /**
     * Code that marks the end of data.
     */
    public int getEndCode() {
        return endCode;
    }

    /**
     * Code that resets the table.
     */
    public int getClearCode() {
        return clearCode;
    }

    /**
     * Table index of first user-defined code.
     */
    public int getFirstCode() {
        return firstCode;
    }

    /**
     * Initial code symbol size in bits.
     */
    public int getCodeSize() {
        return codeSize;
    }

    /**
     * Number of bits of current code.
     */
    protected int getCodeBits() {
        return codeBits;
    }

    protected void setCodeBits(int value) {
        // Code width is kept within 2 to 12 bits.
        if (value > 12) {
            throw new ArgumentOutOfRangeException("value", StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{ObjectConverter.boxInt(12)}));
        }
        if (value < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");
        }
        // The hook fires only when the width actually changes.
        if (codeBits != value) {
            codeBits = value;
            onCodeBitsChanged();
        }
    }

    /**
     * It is a maximal code, when after that need to rise the current device code bits count.
     */
    protected int getMaxCode() {
        return maxCode;
    }

    /**
     * Recomputes maxCode for the current number of code bits.
     */
    protected void resetMaxCode() {
        // Example: 9-bit codes with first code 258 give 512 - 258 = 254 before adjustMaxCode,
        // which subclasses may override.
        maxCode = adjustMaxCode((1 << getCodeBits()) - getFirstCode());
    }

    /**
     * Becomes to initial symbol size + 1 bit.
     */
    protected void resetToCodeSize() {
        int value = codeSize + 1;
        value = value > 12 ? 12 : value; // check limitation on 12 bits
        setCodeBits(value);
        maxCode = adjustMaxCode((1 << getCodeBits()) - getFirstCode());
    }

    /**
     * Raises the number of code bits and recalculates maxCode.
     */
    protected void growCodeBits() {
        int value = codeBits + 1;
        // At 12 bits the width stays put and no hook fires, but maxCode is still recomputed.
        value = value > 12 ? 12 : value; // check limitation on 12 bits
        setCodeBits(value);
        maxCode = adjustMaxCode((1 << getCodeBits()) - getFirstCode());
    }

    /**
     * Adjusts the computed max code value.
     */
    protected int adjustMaxCode(int maxCode) {
        return maxCode;
    }

    /**
     * Occurs when number of code bits is changed
     */
    protected void onCodeBitsChanged() { }
}
