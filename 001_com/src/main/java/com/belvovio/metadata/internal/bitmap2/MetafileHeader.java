/*
 * Reads a header made of a 32-bit key, six 16-bit fields and a 32-bit reserved value, then a
 * 16-bit checksum, and throws when the XOR of the preceding 16-bit words does not match it. Once
 * read, the header reports whether its left/top/right/bottom box has positive area, gives that
 * box's size as a zero-based rectangle, and returns the inch value.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.ported.core.system.ErrorHelper;
import com.belvovio.metadata.internal.drawing.text.IntRectangle;
import com.belvovio.metadata.internal.ported.core.system.runtime.common.io.BinaryReader;

public class MetafileHeader {

    private long key;
    private int handle;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private int inch;
    private long reserved;
    private int checksum;

    /**
     * Fields are read in stream order and checked at once, so a bad checksum throws before any
     * caller can use the header.
     */
    public void read(BinaryReader reader) throws Exception {
        this.key = reader.readUInt32();
        this.handle = reader.readUInt16();
        this.left = reader.readInt16();
        this.top = reader.readInt16();
        this.right = reader.readInt16();
        this.bottom = reader.readInt16();
        this.inch = reader.readUInt16();
        this.reserved = reader.readUInt32();
        this.checksum = reader.readUInt16();
        validateChecksum();
    }

    private void validateChecksum() throws Exception {

        // XOR of all preceding 16-bit words of the header
        int actualSum =
                0 ^
                (int)((key & 0xFFFFFFFFL) & 0xFFFFL) ^
                (int)(((key & 0xFFFFFFFFL) & 0xFFFF0000L) >> 16) ^
                ((int)handle) ^
                ((int)left) ^
                ((int)top) ^
                ((int)right) ^
                ((int)bottom) ^
                ((int)inch) ^
                (int)((reserved & 0xFFFFFFFFL) & 0xFFFFL) ^
                (int)(((reserved & 0xFFFFFFFFL) & 0xFFFF0000L) >> 16);

        // Casting a negative short to int sign-extends it into the upper bits; the mask keeps only
        // the low 16 bits, so left = -1 (0xFFFF) compares correctly against the unsigned stored
        // checksum.
        actualSum &= 0xFFFF;

        if ((actualSum & 0xFFFF) != (int)(checksum & 0xFFFF)) {
            throw ErrorHelper.create(6, "Metafile checksum is invalid.");
        }
    }

    /**
     * The spans are computed in int, so left = -30000 and right = 30000 give 60000 without
     * wrapping; both spans must be strictly positive.
     */
    public boolean hasArea() {
        return right - left > 0 && bottom - top > 0;
    }

    /**
     * Only the size is kept: left 10, top 20, right 110, bottom 70 give a rectangle at 0,0 that is
     * 100 wide and 50 high.
     */
    public IntRectangle getBounds() {
        return new IntRectangle(0, 0, right - left, bottom - top);
    }

    public int getInch() {
        return inch;
    }
}
