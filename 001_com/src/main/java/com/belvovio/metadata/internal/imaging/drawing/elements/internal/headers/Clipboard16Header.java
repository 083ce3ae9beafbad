/*
 * Parses a fixed 8-byte clipboard header made of four 16-bit words: format, handle, data size and
 * a reserved word. Each word is checked right after it is read, so a bad value stops parsing with
 * ImageException2 before later fields are read.
 */
package com.belvovio.metadata.internal.imaging.drawing.elements.internal.headers;

import com.belvovio.metadata.internal.imaging.drawing.elements.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.imaging.drawing.elements.internal.io.BinaryUtils;

/**
 * The WMF clipboard 16 header
 */
public final class Clipboard16Header extends ClipboardHeader {
    @Override
    public int read(byte[] data, int offset) throws ImageException2 {
        //Read metafile header
        this.format = BinaryUtils.readShort(data, offset);
        offset += 2;

        // Only formats 1 through 8 pass; a format of 0 or 9 throws.
        if (this.format < 1 || this.format > 8) {
            throw new ImageException2("Error reading WMFClipboard16Metaheader.");
        }

        this.handle = BinaryUtils.readShort(data, offset);
        offset += 2;

        // Handle and data size must both be at least 1, so zero or negative words are rejected.
        if (handle < 1) {
            throw new ImageException2("Error reading WMFClipboard16Metaheader.");
        }

        this.dataSize = BinaryUtils.readShort(data, offset);
        offset += 2;

        if (dataSize < 1) {
            throw new ImageException2("Error reading WMFClipboard16Metaheader.");
        }

        this.reserved = BinaryUtils.readShort(data, offset);
        offset += 2;

        // Returns the number of bytes consumed, four words of 2 bytes each, whatever offset was
        // passed in.
        return 8;
    }
}
