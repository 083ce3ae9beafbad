/*
 * Reads, validates and writes a fixed 22-byte placeable header: magic, handle word, four rectangle
 * words, dpi, reserved bytes and a checksum word. read turns a negative width or height into a
 * positive rectangle and records the flip. It substitutes a default dpi when the stored one is
 * below 1 and throws CodecException on a bad magic or checksum. write rebuilds the checksum from
 * the fields it emits.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;

import java.awt.Rectangle;

/**
 * Placeable header of a WMF file.
 */
public final class PlaceableHeader {
    public Rectangle bounds;
    boolean flippedX = false;
    boolean flippedY = false;
    public short dpi;

    public int read(byte[] buffer, int offset) throws CodecException {
        int magic = ByteCodec.readInt(buffer, offset);
        // The magic is read without advancing offset, so the checksum reads below take its two
        // halves as the first two words.
        if (magic != -1698247209) {
            throw new CodecException("Error reading WMFPlaceableHeader");
        }

        // The checksum is the XOR of every 16-bit word, the magic included
        short checksum = ByteCodec.readShort(buffer, offset);
        offset += 2;
        checksum ^= ByteCodec.readShort(buffer, offset);
        offset += 2;
        checksum ^= ByteCodec.readShort(buffer, offset);
        offset += 2;
        // offset is not advanced past the rectangle here, so the next four reads revisit the same
        // rectangle words to fold them into the checksum.
        bounds = ByteCodec.readRectShort(buffer, offset);

        checksum ^= ByteCodec.readShort(buffer, offset);
        offset += 2;
        checksum ^= ByteCodec.readShort(buffer, offset);
        offset += 2;
        checksum ^= ByteCodec.readShort(buffer, offset);
        offset += 2;
        checksum ^= ByteCodec.readShort(buffer, offset);
        offset += 2;

        // Handle flipped rectangles
        if (bounds.width < 0) {
            // Example: x 100 with width -40 becomes x 60, width 40, and flippedX is set; height is
            // handled the same way.
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
            this.flippedX = true;
        }
        if (bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
            this.flippedY = true;
        }

        this.dpi = ByteCodec.readShort(buffer, offset);
        checksum ^= this.dpi;
        offset += 2;
        // A stored dpi below 1 falls back to 0x05a0 (1440), while the checksum has already used
        // the stored value.
        if (this.dpi < 1) {
            this.dpi = 0x05a0;
        }

        // 4 reserved bytes; ignored
        ByteCodec.readInt(buffer, offset);

        checksum ^= ByteCodec.readShort(buffer, offset);
        offset += 2;
        checksum ^= ByteCodec.readShort(buffer, offset);
        offset += 2;

        // XOR of the accumulated words with the stored checksum word must be zero, meaning the two
        // are equal.
        if ((short)(checksum ^ ByteCodec.readShort(buffer, offset)) != 0) {
            throw new CodecException("Error reading WMFPlaceableHeader");
        }
        ByteCodec.readShort(buffer, offset);

        return 0x16;
    }

    public int getSize() {
        // magic, handle, bounds, inch, reserved and checksum
        return 0x16;
    }

    public int write(byte[] buffer, int offset) {
        short checksum = 0;
        // magic
        ByteCodec.writeInt(buffer, offset, -1698247209);
        offset += 4;

        checksum ^= 0x5711;
        // hmf
        ByteCodec.writeShort(buffer, offset, (short)0);
        offset += 2;

        short left = (short)bounds.x;
        short top = (short)bounds.y;
        // Right and bottom are rebuilt as x+width and y+height and cast to short; for example,
        // bounds (60,10,40,20) are written as 60, 10, 100, 30.
        short right = (short)(bounds.x + bounds.width);
        short bottom = (short)(bounds.y + bounds.height);
        ByteCodec.writeShort(buffer, offset, left);
        checksum ^= left;
        offset += 2;
        ByteCodec.writeShort(buffer, offset, top);
        checksum ^= top;
        offset += 2;
        ByteCodec.writeShort(buffer, offset, right);
        checksum ^= right;
        offset += 2;
        ByteCodec.writeShort(buffer, offset, bottom);
        checksum ^= bottom;
        offset += 2;

        // inch
        ByteCodec.writeShort(buffer, offset, this.dpi);
        checksum ^= this.dpi;
        offset += 2;
        // reserved
        ByteCodec.writeInt(buffer, offset, 0);
        offset += 4;
        ByteCodec.writeShort(buffer, offset, checksum);
        offset += 2;
        return offset;
    }
}
