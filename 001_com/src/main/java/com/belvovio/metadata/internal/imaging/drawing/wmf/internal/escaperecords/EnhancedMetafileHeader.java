/*
 * Parses a fixed 34-byte header from an escape record's payload and keeps the remaining bytes as
 * data. The constructor reads nine fields in order, advancing offset by each field's width, and
 * then copies whatever follows. isValid checks the stored values against fixed expected constants
 * and against the length of the copied data. isEnhancedMetafile is a static probe that compares
 * only the first four bytes with the signature constant, so a caller can test a buffer before
 * constructing a header.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.escaperecords;

import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.wmf.internal.io.BinaryUtils;

public class EnhancedMetafileHeader
{
    private final long signature;
    private final long version;
    private final long revision;
    public final int flags;
    private final long reserved;
    public final long extra1;
    public final long dataSize;
    public final long extra2;
    public final long extra3;
    public final byte[] data;

    public EnhancedMetafileHeader(byte[] buffer)
    {
        // The fields read below are 4+4+4+2+4+4+4+4+4 = 34 bytes, so a shorter buffer can't hold
        // the header and is rejected before any read.
        if (buffer.length < 34)
        {
            throw new ImageException2("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        }

        int offset = 0;

        // DWORD
        signature = BinaryUtils.readUnsignedInt(buffer, offset);
        offset += 4;

        // DWORD
        version = BinaryUtils.readUnsignedInt(buffer, offset);
        offset += 4;

        // DWORD
        revision = BinaryUtils.readUnsignedInt(buffer, offset);
        offset += 4;

        // WORD
        flags = BinaryUtils.readUnsignedShort(buffer, offset);
        offset += 2;

        // DWORD
        reserved = BinaryUtils.readUnsignedInt(buffer, offset);
        offset += 4;

        extra1 = BinaryUtils.readUnsignedInt(buffer, offset);
        offset += 4;

        // DWORD
        dataSize = BinaryUtils.readUnsignedInt(buffer, offset);
        offset += 4;

        extra2 = BinaryUtils.readUnsignedInt(buffer, offset);
        offset += 4;

        extra3 = BinaryUtils.readUnsignedInt(buffer, offset);
        offset += 4;

        assert offset == 34;

        // Everything after the header becomes data: a buffer of exactly 34 bytes gives an empty
        // array, and a 40-byte buffer gives 6 bytes.
        int length = buffer.length - offset;
        data = new byte[length];
        System.arraycopy(buffer, offset, data, 0, length);
    }

    public static boolean isEnhancedMetafile(byte[] buffer)
    {
        if (buffer.length > 4)
        {
            return BinaryUtils.readUnsignedInt(buffer, 0) == 0x43464D57L;
        }
        return false;
    }

    public boolean isValid()
    {
        if (signature != 0x43464D57L) { return false; }
        if (version != 0x00000001) { return false; }
        if (revision != 0x00010000) { return false; }
        if (reserved != 0) { return false; }
        // dataSize is an unsigned value held in a long, so it is first capped and then compared
        // with the bytes actually copied; a header whose declared size disagrees with the trailing
        // bytes fails.
        if (dataSize > 0x2000) { return false; }
        if (dataSize != data.length) { return false; }
        return true;
    }
}
