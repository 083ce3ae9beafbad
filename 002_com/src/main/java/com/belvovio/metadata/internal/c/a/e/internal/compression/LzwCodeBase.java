package com.belvovio.metadata.internal.c.a.e.internal.compression;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.primitives.NumberUtil;
import com.belvovio.metadata.internal.imaging.core.runtime.system.exceptions.ArgumentOutOfRangeException;

/**
 * The LZW compression base state.
 */
abstract class LzwCodeBase
{
    // The LZW variant passed by the subclass.
    private final int lzwVariant;
    /**
     * Code count at which the code width grows; set by resetCodeSize, increaseCodeSize and
     * updateMaxCode, and zero until one of them runs.
     */
    private int maxCode;
    private int currentBits; // The size of the code for the current position.

    // Initial size of the compression code.
    private int codeSize;

    private final int clearCode; // Clear table code.
    private final int endCode; // Compression end code. Does not appear in the decompressed output.
    private final int firstFreeCode; // The first free code.

    /**
     * Creates the LZW state.
     * 
     * @param tableBitsSize
     *            The initial code size.
     * @param lzwVariant
     *            The LZW variant.
     */
    protected LzwCodeBase(int tableBitsSize, int lzwVariant)
    {
        if (tableBitsSize > 8)
        {
            throw new ArgumentOutOfRangeException("tableBitsSize",
                "Too big code size. The maximal allowed is 8 bits.");
        }
        if (tableBitsSize < 1)
        {
            throw new ArgumentOutOfRangeException("tableBitsSize",
                "Too small code size. The minimal allowed is 1 bit.");
        }

        // The 1..8 range is checked on the raw argument first, so the later checks only see 1..8
        // before the 1-to-2 promotion.
        this.codeSize = tableBitsSize;

        // A code size of 1 is treated as 2.
        if (this.codeSize == 1)
        {
            this.codeSize = 2;
        }

        // With the 8-bit cap above this cannot fire; it keeps the first code width (size plus one)
        // within the 12-bit LZW limit.
        if (tableBitsSize + 1 > 12)
        {
            throw new ArgumentOutOfRangeException(
                "tableBitsSize",
                StringHelper
                    .format(
                        "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                        new Object[] { NumberUtil.box(12) }));
        }

        // Cannot fire after the promotion of 1 to 2; kept as a guard for the minimum code size.
        if (this.codeSize < 2)
        {
            throw new ArgumentOutOfRangeException("tableBitsSize",
                "Too small code size. The minimal allowed is 2 bits.");
        }

        // Codes start one bit wider than the data, since the table also holds the clear and end
        // codes; for a code size of 8, codes start at 9 bits.
        currentBits = (this.codeSize + 1);
        // For a code size of 8: clear is 256, end is 257 and the first free code is 258. Codes
        // below the clear code are literal bytes.
        clearCode = (1 << this.codeSize);
        endCode = (clearCode + 1);
        firstFreeCode = (endCode + 1);
        this.lzwVariant = lzwVariant;
    }

    /**
     * Gets the special code meaning the end of the compressed data stream.
     * 
     * @return the end code.
     */
    public int getEndCode()
    {
        return endCode;
    }

    /** Gets the special code meaning that the compression table should be reset. */
    public int getClearCode()
    {
        return clearCode;
    }

    /** Gets the first free code the table. Used when the compression table is being built. */
    public int getFirstFreeCode()
    {
        return firstFreeCode;
    }

    /** Gets the initial code size. */
    public int getCodeSize()
    {
        return codeSize;
    }

    /**
     * Gets the size of the code in bits for the current position.
     */
    protected int getCurrentBits()
    {
        return this.currentBits;
    }

    /**
     * Sets the size of the code in bits for the current position.
     */
    protected void setCurrentBits(int value)
    {
        if (value > 12)
        {
            throw new ArgumentOutOfRangeException("value",
                StringHelper
                    .format(
                        "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                        new Object[] { NumberUtil.box(12) }));
        }
        if (value < 2)
        {
            throw new ArgumentOutOfRangeException("value",
                "Too small code size. The minimal allowed is 2 bits.");
        }

        // onBitsChanged runs only on a real change, so subclasses that rebuild masks are not
        // called for no-op sets.
        if (currentBits != value)
        {
            this.currentBits = value;
            onBitsChanged();
        }
    }

    /** Gets the maximal code value for the current code size. */
    protected int getMaxCode()
    {
        return this.maxCode;
    }

    /**
     * Number of table entries that fit before the width must grow; for 9 bits and code size 8 that
     * is 512 - 258 = 254, before subclass adjustment.
     */
    protected void updateMaxCode()
    {
        this.maxCode = adjustMaxCode((1 << getCurrentBits()) - getFirstFreeCode());
    }

    /**
     * Back to the initial width of code size plus one, capped at 12, after a clear code or a full
     * dictionary.
     */
    protected void resetCodeSize()
    {
        int currentBits = codeSize + 1;
        if (currentBits > 12)
        {
            currentBits = 12;
        }
        setCurrentBits(currentBits);

        // Must follow setCurrentBits so the new width is used.
        maxCode = adjustMaxCode((1 << getCurrentBits()) - getFirstFreeCode());
    }

    /**
     * Hook for subclasses to shift the growth threshold; the block coders subtract one so the
     * width grows one code early.
     */
    protected int adjustMaxCode(int code)
    {
        return code;
    }

    /**
     * Grows the width by one bit but never past 12, so at 12 bits maxCode stays the same and the
     * table must be cleared instead.
     */
    protected void increaseCodeSize()
    {
        int currentBits = this.currentBits + 1;
        if (currentBits > 12)
        {
            currentBits = 12;
        }
        setCurrentBits(currentBits);

        maxCode = adjustMaxCode((1 << getCurrentBits()) - getFirstFreeCode());
    }

    /**
     * Is called after the bitlength was changed. Override this method if some action required when
     * the bitlength is changed. Base implementation does nothing.
     */
    protected void onBitsChanged()
    {
    }
}
