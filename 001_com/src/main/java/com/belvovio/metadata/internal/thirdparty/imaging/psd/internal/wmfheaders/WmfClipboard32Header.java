/*
 * Reads the 32-bit clipboard metafile header: the same four fields and checks as the 16-bit form,
 * but each is a big-endian int. A failed check throws PsdException, and any fields read before it
 * stay set.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.wmfheaders;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.exceptions.PsdException;
import com.belvovio.metadata.internal.c.a.psd.internal.io.BigEndianCodec;

public final class WmfClipboard32Header extends WmfClipboardHeader {
    @Override
    public int read(byte[] data, int offset) throws PsdException {
        this.version = BigEndianCodec.readInt(data, offset);
        offset += 4;

        if (version < 1 || version > 8) throw new PsdException("Error reading WMFClipboard32Metaheader.");

        this.maxRecordSize = BigEndianCodec.readInt(data, offset);
        offset += 4;

        if (maxRecordSize < 1) throw new PsdException("Error reading WMFClipboard32Metaheader.");

        this.numObjects = BigEndianCodec.readInt(data, offset);
        offset += 4;

        if (numObjects < 1) throw new PsdException("Error reading WMFClipboard32Metaheader.");

        this.memorySize = BigEndianCodec.readInt(data, offset);
        offset += 4;
        // Returns the 16 bytes consumed, four 4-byte words; memory size is stored without a range
        // check.
        return 16;
    }

}
