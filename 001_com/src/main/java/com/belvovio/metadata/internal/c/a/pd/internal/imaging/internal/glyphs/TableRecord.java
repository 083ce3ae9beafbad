/*
 * Holds one fixed-size record made of a four-character tag and three 32-bit integers. The record
 * is read from a BinaryReader in that order and written back in the same order. A static helper
 * sums a byte range as 32-bit big-endian words.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;

/**
 * Table record structure
 */
public class TableRecord {
    public String tag;
    public int leftOffset;
    public int topOffset;
    public int advance;
    /**
     * 4 tag bytes plus three 4-byte integers; write produces exactly this many bytes only when tag
     * has four characters.
     */
    public static final int SIZE = 16;

    public TableRecord(BinaryReader reader) {
        this.tag = StringHelper.fromBytes(reader.readCharsFromBytes(4));
        this.leftOffset = reader.readInt32();
        this.topOffset = reader.readInt32();
        this.advance = reader.readInt32();
    }

    public final void write(BinaryWriter writer) {
        for (int i = 0, iLen = this.tag.length(); i < iLen; i++) {
            // Each character is cast to a byte, keeping only its low 8 bits.
            writer.writeByte((byte) this.tag.charAt(i));
        }

        writer.writeInt32(this.leftOffset);
        writer.writeInt32(this.topOffset);
        writer.writeInt32(this.advance);
    }

    public static int checksum(byte[] b, int byteOffset, int length) {
        // The additions wrap on int overflow. Example: bytes 00 00 00 01 02 03 with length 6 give
        // 1 from the full word plus 0x02030000 from the padded tail, for a total of 0x02030001.
        int cs = (int) 0.0;
        int nLongs = length / 4;

        int offset = byteOffset;

        for (int j = 0; j < nLongs; j++) {
            cs += (int) ((b[offset++] & 0xff) << 24);
            cs += (int) ((b[offset++] & 0xff) << 16);
            cs += (int) ((b[offset++] & 0xff) << 8);
            cs += (int) ((b[offset++] & 0xff) << 0);
        }

        // the trailing bytes are summed as a big-endian word padded with zeros
        int end = byteOffset + length;

        if (offset < end) {
            cs += (int) ((b[offset++] & 0xff) << 24);
        }

        if (offset < end) {
            cs += (int) ((b[offset++] & 0xff) << 16);
        }

        if (offset < end) {
            cs += (int) ((b[offset] & 0xff) << 8);
        }

        return cs;
    }
}
