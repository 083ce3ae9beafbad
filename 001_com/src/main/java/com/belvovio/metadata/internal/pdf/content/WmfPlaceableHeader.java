/*
 * Reads a fixed-layout header from a binary stream, checks it against its stored checksum and
 * exposes its bounds and units-per-inch value. read must run first; on a mismatch it throws and
 * the fields keep the values just read.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.render.core.base.port.system.drawing.IntRect;
import com.belvovio.metadata.internal.render.core.base.port.system.io.BinaryReader;

public class WmfPlaceableHeader
{
    private long key;
    private int hmf;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private int inch;
    private long reserved;
    private int checksum;

    public void read(BinaryReader reader) throws Exception {
        key = reader.readUInt32();
        hmf = reader.readInt16() & 0xFFFF;
        left = reader.readInt16();
        top = reader.readInt16();
        right = reader.readInt16();
        bottom = reader.readInt16();
        inch = reader.readInt16() & 0xFFFF;
        reserved = reader.readUInt32();
        checksum = reader.readInt16() & 0xFFFF;
        verifyChecksum();
    }

    /**
     * XORs the header as 16-bit words, meaning the low and high halves of key and reserved plus
     * each other field except checksum, and keeps the low 16 bits; the signed coordinates are
     * sign-extended, but the mask removes the extra bits.
     */
    private void verifyChecksum() throws Exception {
        int b = 0;
        b = b ^ (int) ((key & 0xFFFFffffL) & 0x0000ffff);
        b = b ^ (int) (((key & 0xFFFFffffL) & 0xffff0000) >> 16);
        b = b ^ hmf;
        b = b ^ left;
        b = b ^ top;
        b = b ^ right;
        b = b ^ bottom;
        b = b ^ inch;
        b = b ^ (int) ((reserved & 0xFFFFffffL) & 0x0000ffff);
        b = b ^ (int) (((reserved & 0xFFFFffffL) & 0xffff0000) >> 16);

        b = b & 0x0000ffff & 0x0000ffff;

        int checksumValue = checksum & 0x0000ffff;
        if (b != checksumValue) {
            throw new Exception("Metafile checksum is invalid.");
        }
    }

    /**
     * Width and height come from the edge coordinates: right 100 and left 20 give width 80, while
     * equal edges count as no bounds.
     */
    public boolean hasBounds() {
        int w = right - left;
        int h = bottom - top;
        return w > 0 && h > 0;
    }

    /**
     * Always returns a rectangle at the origin, even when width or height is zero or negative.
     */
    public IntRect getBounds() {
        int w = right - left;
        int h = bottom - top;
        return new IntRect(0, 0, w, h);
    }

    public int getInch() {
        return inch;
    }
}
