package com.belvovio.metadata.internal.c.a.i.internal.aS;

import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.shared.imaging.internal.helpers.StringHelper;

/**
 * Represents the base class for compression tables used for the LZW compression/decompression.
 */
abstract class LzwCodeTable
{

    private final int clearCode; // = 1 << TableBitLength;
    private final int endCode;
    private final int firstCode;
    private final int mode;
    private int growthLimit;
    private int minCodeSize;
    private int codeMask;
    private int currentCodeSize;

    /** 
 Initializes a new instance of the LzwCodeTable class;
 
 @param tableBitsSize The initial number of bits used for compression (code size).
 @param checkContitnuity The mode value returned by getMode().
 */
    protected LzwCodeTable(int tableBitsSize, int checkContitnuity) {
        // tableBitsSize is the bit width of the input values, 1 to 8; a value of 1 is raised to 2
        // below.
        if (tableBitsSize > 8) {
            throw new ArgumentException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
    	}

        if (tableBitsSize < 1) {
            throw new ArgumentException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
    	}

        this.minCodeSize = tableBitsSize;
        if (this.minCodeSize == 1) {
            this.minCodeSize = 2;
    	}

        if (this.minCodeSize < 2) {
            throw new ArgumentException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
    	}

        // Codes start one bit wider than the data so the clear and end codes fit. For example,
        // minCodeSize 8 gives clear 256, end 257, first free 258, code size 9 and mask 0x1FF.
        this.currentCodeSize = this.minCodeSize + 1;
        this.codeMask = (1 << this.currentCodeSize) - 1;

        this.clearCode = 1 << this.minCodeSize;
        this.endCode = this.clearCode + 1;
        this.firstCode = this.endCode + 1;
        this.mode = checkContitnuity;
    }

    /**
     * Gets the mode value passed to the constructor.
     *
     * @return The mode.
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Gets the end code.
     *
     * @return The end code's value.
     */
    public int getEndCode() {
        return this.endCode;
    }

    /**
     * Gets the clear code.
     *
     * @return The clear code's value.
     */
    public int getClearCode() {
        return this.clearCode;
    }

    /**
     * Gets the first free to use code.
     *
     * @return The first free code's value.
     */
    public int getFirstCode() {
        return this.firstCode;
    }

    /**
     * Gets the number of bits in the original uncompressed data.
     *
     * @return The minimum compression code size (in bits).
     */
    public int getMinCodeSize() {
        return this.minCodeSize;
    }

    /**
     * Gets the number of bits of the current code size.
     *
     * @return The current code size (in bits).
     */
    protected int getCurrentCodeSize() {
        return this.currentCodeSize;
    }

    /**
     * Sets the number of bits of the current code size.
     *
     * @param value The current code size (in bits).
     */
    protected void setCodeSize(int value) {
        // 12 bits caps codes at 4095, and the decoder sizes its table to match.
        if (value > 12) {
            throw new ArgumentException2(
                    "value", StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{12}));
        }

        if (value < 2) {
            throw new ArgumentException2("value", "Too small code size. The minimal allowed is 2 bits.");
        }
        // The mask always tracks currentCodeSize.
        if (this.currentCodeSize != value) {
            this.currentCodeSize = value;
            this.codeMask = (1 << this.currentCodeSize) - 1;
        }
    }

    /**
     * Gets the mask to itendify the first code in the bits buffer.
     *
     * @return The code mask.
     */
    protected int getCodeMask() {
        return this.codeMask;
    }

    /**
     * Gets the current limit in the decompressing table. When the table size reaches the growth limit the current code size is changed to value bigger by 1.
     *
     * @return The growth limit.
     */
    protected int getGrowthLimit() {
        return this.growthLimit;
    }

    protected void updateGrowthLimit() {
        // Number of table entries that fit at the current width, e.g. size 9 with first code 258
        // gives 512 - 258 = 254.
        this.growthLimit = adjustLimit((1 << this.currentCodeSize) - this.firstCode);
    }

    /**
     * Restores the code size after clear code is read.
     */
    protected void resetCodeSize() {
        int codeSize = this.minCodeSize + 1;
        if (codeSize > 12) {
            codeSize = 12;
        }

        setCodeSize(codeSize);
        this.growthLimit = adjustLimit((1 << this.currentCodeSize) - this.firstCode);
    }

    /**
     * Hook for subclasses to shift the limit; the default keeps it unchanged.
     */
    protected int adjustLimit(int limit) {
        return limit;
    }

    /**
     * Increases the code size by one.
     */
    protected void growCodeSize() {
        int nextSize = this.currentCodeSize + 1;
        // At 12 bits the size stops growing, so later calls leave it at 12.
        if (nextSize > 12) {
            nextSize = 12;
        }

        setCodeSize(nextSize);
        this.growthLimit = adjustLimit((1 << this.currentCodeSize) - this.firstCode);
    }
}
