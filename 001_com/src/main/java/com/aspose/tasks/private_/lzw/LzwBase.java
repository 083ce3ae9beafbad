/*
 * Holds the code layout shared by the LZW encoder and decoder: the literal width, the clear and
 * end codes, the first code free for table entries, and the current code width with its growth
 * limit. The constructor derives the fixed codes from the table bit size. Subclasses move the
 * width with resetCodeSize and growCodeSize, which also recompute maxCode, and react to width
 * changes through onCodeSizeChanged. setCodeSize keeps the width between 2 and 12 bits.
 */
package com.aspose.tasks.private_.lzw;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.system.ColorRounding;

abstract class LzwBase {
    private int codeBits;
    private final int clearCode;
    private final int endCode;
    private final int firstFreeCode;
    private final int earlyChange;
    private int codeSize;
    private int maxCode;

    protected LzwBase(int tableBitSize, int columnsInRow) {
        // Only bit sizes 1 to 8 pass, and a size of 1 is then treated as 2.
        if (tableBitSize > 8) {
            throw new ArgumentException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        }

        if (tableBitSize < 1) {
            throw new ArgumentException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        }

        this.codeBits = tableBitSize;
        if (this.codeBits == 1) {
            this.codeBits = 2;
        }

        if (tableBitSize + 1 > 12) {
            throw new ArgumentException2("tableBitsSize",
                    StringFormatter.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                            new Object[]{
                                    ColorRounding.valueOf(12)
                            }));

        }

        if (this.codeBits < 2) {
            throw new ArgumentException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }

        // Example: tableBitSize 8 gives 9-bit codes, clear code 256, end code 257 and table
        // entries from 258. tableBitSize 1 gives 3-bit codes, clear 4, end 5 and first free 6.
        codeSize = this.codeBits + 1;
        clearCode = 1 << this.codeBits;
        endCode = clearCode + 1;
        firstFreeCode = endCode + 1;
        earlyChange = columnsInRow;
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

    public int getCodeBits() {
        return codeBits;
    }

    protected int getCodeSize() {
        return codeSize;
    }

    protected void setCodeSize(int value) {
        if (value > 12) {
            throw new ArgumentException2("value",
                    StringFormatter.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                            new Object[]{
                                    ColorRounding.valueOf(12)
                            }));
        }

        if (value < 2) {
            throw new ArgumentException2("value", "Too small code size. The minimal allowed is 2 bits.");
        }

        // onCodeSizeChanged runs only when the width actually changes.
        if (codeSize != value) {
            codeSize = value;
            onCodeSizeChanged();
        }
    }

    protected int getMaxCode() {
        return maxCode;
    }

    protected void resetMaxCode() {
        // maxCode is the number of table entries that fit at the current width: with 9-bit codes
        // and first free code 258 it is 512 - 258 = 254. adjustMaxCode lets a subclass shift it.
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    protected void resetCodeSize() {
        int tempSize = this.codeBits + 1;
        if (tempSize > 12) {
            tempSize = 12;
        }

        setCodeSize(tempSize);
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    protected int adjustMaxCode(int maxCode) {
        return maxCode;
    }

    protected void growCodeSize() {
        int tempSize = codeSize + 1;
        // The width stops at 12 bits, where maxCode becomes 4096 - firstFreeCode, for example 3838
        // for 8-bit literals.
        if (tempSize > 12) {
            tempSize = 12;
        }

        setCodeSize(tempSize);
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    protected void onCodeSizeChanged() {
    }
}
