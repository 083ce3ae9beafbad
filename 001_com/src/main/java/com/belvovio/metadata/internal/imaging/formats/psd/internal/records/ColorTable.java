/*
 * Reads and writes a color table stored as a big-endian 2-byte version, a 2-byte count and that
 * many 4-byte colors.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.records;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.binary.BigEndianCodec;

import java.awt.Color;

public final class ColorTable {
    int version;
    Color[] colors;

    /**
     * Returns the bytes consumed, 4 + 4 × count, so a count of 3 consumes 16 bytes. A negative
     * stored count makes the array allocation throw NegativeArraySizeException.
     */
    public int read(byte[] buffer, int offset) {
        int start = offset;
        this.version = BigEndianCodec.readShort(buffer, offset);
        int countOffset = offset + 2;
        short count = BigEndianCodec.readShort(buffer, countOffset);
        int pos = countOffset + 2;
        this.colors = new Color[count];
        for (int index = 0; index < count; index++) {
            this.colors[index] = BigEndianCodec.readColor(buffer, pos);
            pos += 4;
        }
        return pos - start;
    }

    /**
     * A table with no colors array counts as the 4-byte header only.
     */
    public int getSize() {
        return 4 + ((this.colors != null ? this.colors.length : 0) * 4);
    }

    /**
     * colors must be set. Returns the absolute end offset, offset + getSize().
     */
    public int write(byte[] buffer, int offset) {
        int start = offset;
        BigEndianCodec.write(buffer, offset, (short) this.version);
        int countOffset = start + 2;
        BigEndianCodec.write(buffer, countOffset, (short) this.colors.length);
        int pos = countOffset + 2;
        for (int index = 0; index < this.colors.length; index++) {
            BigEndianCodec.write(buffer, pos, this.colors[index]);
            pos += 4;
        }
        return pos;
    }
}
