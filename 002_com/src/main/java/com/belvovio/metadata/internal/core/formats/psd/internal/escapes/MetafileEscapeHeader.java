/*
 * Parses a fixed 34-byte header of an enhanced-metafile escape record from a byte array and keeps
 * every byte after it as the payload. The constructor reads nine unsigned little fields in a fixed
 * order and copies the remainder. isValidSignature is a cheap pre-check on the raw array, while
 * isValid compares the parsed fields against fixed expected values and the real payload length.
 */
package com.belvovio.metadata.internal.core.formats.psd.internal.escapes;

import com.belvovio.metadata.internal.core.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.formats.psd.internal.binary.BinaryIO;

public class MetafileEscapeHeader {
    private final long signature;
    private final long version;
    private final long size;
    public final int flags;
    private final long reserved;
    public final long bounds;
    public final long dataSize;
    public final long frameWidth;
    public final long frameHeight;
    public final byte[] payload;

    public MetafileEscapeHeader(byte[] data) {
        // Sum of the field widths read below, eight 4-byte fields plus the 2-byte flags: 4 * 8 + 2
        // = 34.
        int length = 34;
        if (data.length < length)
            throw new PsdFormatException("META_ESCAPE_ENHANCED_METAFILE record is too short.");

        int pos = 0;
        this.signature = BinaryIO.readUInt32(data, pos);
        pos += 4;
        this.version = BinaryIO.readUInt32(data, pos);
        pos += 4;
        this.size = BinaryIO.readUInt32(data, pos);
        pos += 4;
        this.flags = BinaryIO.readUInt16(data, pos);
        pos += 2;
        this.reserved = BinaryIO.readUInt32(data, pos);
        pos += 4;
        this.bounds = BinaryIO.readUInt32(data, pos);
        pos += 4;
        this.dataSize = BinaryIO.readUInt32(data, pos);
        pos += 4;
        this.frameWidth = BinaryIO.readUInt32(data, pos);
        pos += 4;
        this.frameHeight = BinaryIO.readUInt32(data, pos);
        pos += 4;

        // Holds only while the field widths above add up to the length checked at the top.
        assert pos == length;

        // Everything after the header is the payload, so an input of exactly 34 bytes gives an
        // empty payload.
        this.payload = new byte[data.length - pos];
        System.arraycopy(data, pos, this.payload, 0, this.payload.length);
    }

    public static boolean isValidSignature(byte[] data) {
        if (data.length > 4)
            return BinaryIO.readUInt32(data, 0) == 0x43464D57L;
        else
            return false;
    }

    public boolean isValid() {
        if (this.signature != 0x43464D57L)
            return false;
        if (this.version != 1)
            return false;
        if (this.size != 64 * 1024)
            return false;
        if (this.reserved != 0)
            return false;
        if (this.dataSize > 8192)
            return false;
        // dataSize must match the bytes actually present: a 134-byte input leaves 100 payload
        // bytes, so only a dataSize of 100 passes.
        if (this.dataSize != this.payload.length)
            return false;
        return true;
    }
}
