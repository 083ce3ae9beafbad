package com.belvovio.metadata.internal.c.a.n.internal.compression;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.common.ported.runtime.internal.conversion.Arithmetic;
import com.belvovio.metadata.internal.common.ported.runtime.system.exceptions.ArgumentOutOfRangeException;

/**
 * The base class for LZW encoder and decoder.
 */
abstract class LzwCodeBase {
    /**
     * The maximal block length for some implementations.
     */
    public static final int MAX_BLOCK_LENGTH = 0xFF;

    /**
     * The maximal code length for for LZW algorithm.
     */
    public static final int MAX_CODE_BITS = 12;

    /**
     * The clear code.
     */
    private final int clearCode;

    /**
     * The end of information code.
     */
    private final int endCode;

    /**
     * The first free code.
     */
    private final int firstFreeCode;

    /**
     * Early change.
     */
    private final int earlyChange;

    /**
     * current size of code.
     */
    private int codeBits;

    /**
     * The maximum value of current code in a field of the given size.
     */
    private int maxCode;

    /**
     * The initial code length.
     */
    private int initialCodeBits;

    /**
     * Initializes a new instance of the {@link LzwCodeBase} class using specified table size (or in
     * readable terms specified first code size).
     *
     * @param tableBitsSize Size of the initial table.
     * @param earlyChange   Early change.
     */
    protected LzwCodeBase(int tableBitsSize, int earlyChange) {
        if (tableBitsSize > 8) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        }
        if (tableBitsSize < 1) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        }

        this.initialCodeBits = tableBitsSize;

        // A width of 1 is raised to 2. After this the minimum-width check below can no longer
        // fire.
        if (initialCodeBits == 1) {
            this.initialCodeBits = 2;
        }

        if ((tableBitsSize + 1) > MAX_CODE_BITS) {
            throw new ArgumentOutOfRangeException("tableBitsSize",
                    StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                            new Object[] { Arithmetic.box(Integer.valueOf(MAX_CODE_BITS)) }));
        }
        if (initialCodeBits < 2) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }

        // Codes start one bit wider than the literal width. For example, 8 gives 9-bit codes with
        // clear = 256, end = 257 and first free = 258.
        this.codeBits = this.initialCodeBits + 1;

        clearCode = 1 << initialCodeBits;
        endCode = clearCode + 1;
        firstFreeCode = endCode + 1;

        this.earlyChange = earlyChange;
    }

    /**
     * Gets Early change.
     *
     * @return Early change.
     */
    public int getEarlyChange() {
        return earlyChange;
    }

    /**
     * Gets end of information code.
     *
     * @return end of information code.
     */
    public int getEndCode() {
        return endCode;
    }

    /**
     * Gets the clear code.
     *
     * @return the clear code.
     */
    public int getClearCode() {
        return clearCode;
    }

    /**
     * Gets the first free code.
     *
     * @return the first free code.
     */
    public int getFirstFreeCode() {
        return firstFreeCode;
    }

    /**
     * Gets the initial code length.
     *
     * @return the initial code length.
     */
    public int getInitialCodeBits() {
        return initialCodeBits;
    }

    /**
     * Gets the current code length.
     *
     * @return the current code length.
     */
    protected int getCodeBits()
    {
        return codeBits;
    }

    /**
     * Sets the current code length.
     *
     * @param value the current code length.
     */
    protected void setCodeBits(int value)
    {
        // check the value boundaries
        if (value > MAX_CODE_BITS) {
            throw new ArgumentOutOfRangeException(
                    "value",
                    StringUtils.format(
                            "Too big code size. The maximal allowed is {0} bits. "
                                    + "LZW does not allow compression sizes to be greater "
                                    + "than {0} bits",
                            new Object[]{
                                    Arithmetic.box(Integer.valueOf(MAX_CODE_BITS))
                            }));
        }
        if (value < 2) {
            throw new ArgumentOutOfRangeException(
                    "value",
                    "Too small code size. The minimal allowed is 2 bits.");
        }

        if (codeBits != value) {
            codeBits = value;

            // fire the code size changed event
            onCodeSizeChanged();
        }
    }

    /**
     * Gets the maximum value of current code in a field of the given size.
     *
     * @return the maximum value of current code in a field of the given size.
     */
    protected int getMaxCode() {
        return maxCode;
    }

    /**
     * Updates the maximum value of current code in a field of the given size.
     */
    protected void updateMaxCode() {
        // Holds the number of new codes that fit at the current width. For example, 9 bits with
        // first free 258 gives 512 - 258 = 254.
        maxCode = adjustMaxCode((1 << getCodeBits()) - getFirstFreeCode());
    }

    /**
     * Resets the code size to the initial code size.
     */
    protected void resetCodeSize() {
        // the initial code size
        int initCodeSize = this.initialCodeBits + 1;

        // it could be more than the maximum number of bits,
        // just limit the value here
        if (initCodeSize > MAX_CODE_BITS) {
            initCodeSize = MAX_CODE_BITS;
        }

        // update the code size, this will raise the onCodeSizeChanged event
        setCodeBits(initCodeSize);

        // maxCode is recomputed after setCodeBits, because it depends on the new width.
        maxCode = adjustMaxCode((1 << getCodeBits()) - getFirstFreeCode());
    }

    /**
     * Adjusts the max code value if required.
     *
     * @param mc max code value which is to be adjusted.
     * @return the adjusted max code value.
     */
    protected int adjustMaxCode(int mc) {
        // Hook for subclasses. The default leaves the value as it is.
        return mc;
    }

    /**
     * Increment code size by one.
     */
    protected void incrementCodeSize() {
        // the next code bit size
        int currentCodeBits = this.codeBits + 1;

        // it could be more than the maximum number of bits,
        // just limit the value here
        if (currentCodeBits > MAX_CODE_BITS) {
            // The width never goes past 12 bits. Once there, repeated increments leave the width
            // unchanged and fire no event.
            currentCodeBits = MAX_CODE_BITS;
        }

        // update the code size, this will raise the onCodeSizeChanged event
        setCodeBits(currentCodeBits);
        maxCode = adjustMaxCode((1 << getCodeBits()) - getFirstFreeCode());
    }

    /**
     * Fires the code size changed event.
     */
    protected void onCodeSizeChanged() {
    }
}
