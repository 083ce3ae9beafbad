/*
 * Holds the code-size bookkeeping shared by the LZW encoder and decoders. From a table bit size of
 * 1 to 8 it derives the clear, end and first free codes, and it tracks the current code width,
 * which starts one bit above the minimum and can grow to 12 bits. Subclasses call resetCodeSize
 * and growCodeSize, which also recompute maxCode. They react to width changes through
 * onCodeSizeChanged and can cap the entry count through limitMaxCode.
 */
package com.belvovio.metadata.internal.shaded.runtime.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.metadata.internal.shaded.runtime.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.shaded.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.shaded.runtime.ms.lang.ValueConverter;

abstract class LzwCodeTable {
    private final int earlyChange;
    private int minCodeSize;
    private int codeSize;
    private final int clearCode;
    private final int endCode;
    private final int firstFreeCode;
    /**
     * Number of table entries that fit at the current width; it stays 0 until resetCodeSize,
     * growCodeSize or updateMaxCode runs.
     */
    private int maxCode;

    protected LzwCodeTable(int tableBitsSize, int flags) {
        if (tableBitsSize > 8) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        }

        if (tableBitsSize < 1) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        }

        // Always at least 2 bit lengths.
        this.minCodeSize = tableBitsSize;
        if (this.minCodeSize == 1) {
            this.minCodeSize = 2;
        }

        if (tableBitsSize + 1 > 12) {
            throw new ArgumentOutOfRangeException(
                    "tableBitsSize",
                    StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", ValueConverter.box(Integer.valueOf(12))));
        }

        if (this.minCodeSize < 2) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }

        // Example: a table bit size of 8 gives width 9, clear code 256, end code 257 and first
        // free code 258, while a size of 1 is raised to 2, giving clear code 4. The width is
        // assigned directly, without the hook, and subclasses derive their masks from getCodeSize
        // in their own constructors.
        this.codeSize = this.minCodeSize + 1;

        this.clearCode = 1 << this.minCodeSize;
        this.endCode = this.clearCode + 1;

        this.firstFreeCode = this.endCode + 1;

        this.earlyChange = flags;
    }

    public int getEndCode() {
        return endCode;
    }

    public int getClearCode() {
        return clearCode;
    }

    public int getFirstFreeCode() {
        return firstFreeCode;
    }

    public int getMinCodeSize() {
        return this.minCodeSize;
    }

    protected int getCodeSize() {
        return this.codeSize;
    }

    protected void setCodeSize(int value) {
        if (value > 12) {
            throw new ArgumentOutOfRangeException(
                    "value",
                    StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", ValueConverter.box(Integer.valueOf(12))));
        }

        if (value < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");
        }

        // The hook runs only when the width actually changes, so setting the same value twice does
        // not recompute subclass masks.
        if (this.codeSize != value) {
            this.codeSize = value;
            onCodeSizeChanged();
        }
    }

    protected int getMaxCode() {
        return this.maxCode;
    }

    protected void updateMaxCode() {
        // Example: width 9 with first free code 258 allows 512 - 258 = 254 entries.
        this.maxCode = limitMaxCode((1 << this.getCodeSize()) - this.getFirstFreeCode());
    }

    protected void resetCodeSize() {
        int codeSize = this.minCodeSize + 1;

        if (codeSize > 12) {
            codeSize = 12;
        }

        this.setCodeSize(codeSize);
        this.maxCode = this.limitMaxCode((1 << this.getCodeSize()) - this.getFirstFreeCode());
    }

    /**
     * Hook for subclasses to cap the entry count; the base returns it unchanged.
     */
    protected int limitMaxCode(int value) {
        return value;
    }

    protected void growCodeSize() {
        int codeSize = this.codeSize + 1;

        // At 12 bits the width stops growing, so setCodeSize sees no change and the limit stays at
        // 4096 minus the first free code.
        if (codeSize > 12) {
            codeSize = 12;
        }

        this.setCodeSize(codeSize);
        this.maxCode = this.limitMaxCode((1 << this.getCodeSize()) - this.getFirstFreeCode());
    }

    protected void onCodeSizeChanged() {

    }
}
