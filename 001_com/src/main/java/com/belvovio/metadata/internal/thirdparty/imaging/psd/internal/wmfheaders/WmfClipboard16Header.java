/*
 * Reads the 16-bit clipboard metafile header as four big-endian shorts: version, maximum record
 * size, object count and memory size. A failed check throws PsdException, and any fields read
 * before it stay set.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

public final class WmfClipboard16Header extends WmfClipboardHeader {
    @Override
    public int read(byte[] data, int offset) throws PsdException {
        this.version = BigEndianCodec.readShort(data, offset);
        offset += 2;

        // Shorts are sign-extended into the int fields, so a word above 0x7FFF reads as negative
        // and fails here.
        if (version < 1 || version > 8) throw new PsdException("Error reading WMFClipboard16Metaheader.");

        this.maxRecordSize = BigEndianCodec.readShort(data, offset);
        offset += 2;

        if (maxRecordSize < 1) throw new PsdException("Error reading WMFClipboard16Metaheader.");

        this.numObjects = BigEndianCodec.readShort(data, offset);
        offset += 2;

        if (numObjects < 1) throw new PsdException("Error reading WMFClipboard16Metaheader.");

        this.memorySize = BigEndianCodec.readShort(data, offset);
        offset += 2;
        // Returns the bytes consumed, four 2-byte words; memory size has no range check.
        return 8;
    }

}
