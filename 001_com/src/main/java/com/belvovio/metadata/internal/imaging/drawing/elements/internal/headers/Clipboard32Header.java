/*
 * Parses a fixed 16-byte clipboard header made of four 32-bit ints: format, handle, data size and
 * a reserved value. Each value is checked right after it is read, so a bad value stops parsing
 * with ImageException2 before later fields are read.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.headers;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;

/**
 * The WMF clipboard 32 header
 */
public final class Clipboard32Header extends ClipboardHeader {
    @Override
    public int read(byte[] data, int offset) throws ImageException2 {
        //Read metafile header
        this.format = BinaryUtils.readInt(data, offset);
        offset += 4;

        // Only formats 1 through 8 pass; a format of 0 or 9 throws.
        if (format < 1 || format > 8) {
            throw new ImageException2("Error reading WMFClipboard32Metaheader.");
        }

        this.handle = BinaryUtils.readInt(data, offset);
        offset += 4;

        // Handle and data size must both be at least 1, so zero or negative values are rejected.
        if (handle < 1) {
            throw new ImageException2("Error reading WMFClipboard32Metaheader.");
        }

        this.dataSize = BinaryUtils.readInt(data, offset);
        offset += 4;

        if (this.dataSize < 1) {
            throw new ImageException2("Error reading WMFClipboard32Metaheader.");
        }

        this.reserved = BinaryUtils.readInt(data, offset);
        offset += 4;

        // Returns the number of bytes consumed, four ints of 4 bytes each, whatever offset was
        // passed in.
        return 16;
    }
}
