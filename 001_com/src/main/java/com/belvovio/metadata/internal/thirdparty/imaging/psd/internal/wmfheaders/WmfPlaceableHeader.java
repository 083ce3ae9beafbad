/*
 * Reads and writes the 22-byte placeable metafile header, all big-endian: a 32-bit key, one word,
 * four rectangle shorts, units per inch, a reserved int and a checksum word. read checks the key
 * and the checksum, turns negative extents into positive ones with mirror flags, and defaults
 * units per inch. write recomputes the checksum from what it emits.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

import java.awt.Rectangle;

public final class WmfPlaceableHeader {
    public Rectangle bounds;
    boolean mirroredX = false;
    boolean mirroredY = false;
    public short unitsPerInch;

    public int read(byte[] data, int offset) throws PsdException {
        // The offset stays at the key, so the first two checksum reads below take the key's high
        // and low words.
        if (BigEndianCodec.readInt(data, offset) != 0x9AC6CDD7) throw new PsdException("Error reading WMFPlaceableHeader");

        // the stored checksum is the XOR of the ten words before it, the key included
        short checksum = BigEndianCodec.readShort(data, offset);
        offset += 2;

        checksum = (short) (checksum ^ BigEndianCodec.readShort(data, offset));
        offset += 2;

        checksum = (short) (checksum ^ BigEndianCodec.readShort(data, offset));
        offset += 2;

        // bounds is read here without moving offset, so the four reads below XOR the same
        // rectangle words.
        bounds = BigEndianCodec.readShortRectangle(data, offset);

        checksum = (short) (checksum ^ BigEndianCodec.readShort(data, offset));
        offset += 2;

        checksum = (short) (checksum ^ BigEndianCodec.readShort(data, offset));
        offset += 2;

        checksum = (short) (checksum ^ BigEndianCodec.readShort(data, offset));
        offset += 2;

        checksum = (short) (checksum ^ BigEndianCodec.readShort(data, offset));
        offset += 2;

        // A negative width is flipped: x 100 with width -40 becomes x 60 with width 40, and
        // mirroredX is set.
        if (bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
            this.mirroredX = true;
        }

        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
            this.mirroredY = true;
        }

        unitsPerInch = BigEndianCodec.readShort(data, offset);
        // The raw stored value enters the checksum before a non-positive value is replaced by the
        // default below.
        checksum = (short) (checksum ^ unitsPerInch);
        offset += 2;

        if (unitsPerInch < 1) unitsPerInch = 1440;

        BigEndianCodec.readInt(data, offset);
        checksum = (short) (checksum ^ BigEndianCodec.readShort(data, offset));
        offset += 2;

        checksum = (short) (checksum ^ BigEndianCodec.readShort(data, offset));
        offset += 2;

        // XOR of the running value with the stored word is zero only when the two are equal.
        if ((short) (checksum ^ BigEndianCodec.readShort(data, offset)) != 0) throw new PsdException("Error reading WMFPlaceableHeader");

        BigEndianCodec.readShort(data, offset);
        return 22;
    }

    public int getSize() {
        return 22;
    }

    public int write(byte[] data, int offset) {
        int checksum = 0;

        int value32 = 0x9AC6CDD7;
        BigEndianCodec.writeInt(data, offset, value32);
        offset += 4;

        short bit16;
        // 0x5711 equals 0x9AC6 ^ 0xCDD7, the key's two halves XORed, so the key counts without
        // being read back.
        bit16 = (short) 0x5711;
        checksum ^= bit16;

        // This word and the reserved int below are written as zero, so neither changes the
        // checksum.
        BigEndianCodec.writeShort(data, offset, (short) (0));
        offset += 2;

        short x1 = (short) (bounds.x);
        short y1 = (short) (bounds.y);
        short x2 = (short) (bounds.x + bounds.width);
        short y2 = (short) (bounds.y + bounds.height);

        BigEndianCodec.writeShort(data, offset, x1);
        checksum ^= x1;
        offset += 2;

        BigEndianCodec.writeShort(data, offset, y1);
        checksum ^= y1;
        offset += 2;

        BigEndianCodec.writeShort(data, offset, x2);
        checksum ^= x2;
        offset += 2;

        BigEndianCodec.writeShort(data, offset, y2);
        checksum ^= y2;
        offset += 2;

        BigEndianCodec.writeShort(data, offset, unitsPerInch);
        checksum ^= unitsPerInch;
        offset += 2;

        BigEndianCodec.writeInt(data, offset, 0);
        offset += 4;

        BigEndianCodec.writeShort(data, offset, (short) checksum);
        offset += 2;
        // Returns the offset past the header, unlike read, which returns the count 22.
        return offset;
    }
}
