/*
 * Parses four consecutive 16-bit words into the shared ClipboardHeader fields, in the order
 * version, object count, buffer size, flags, and throws CodecException on a bad value. It always
 * reports 8 bytes consumed.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;

public final class Clipboard16Header extends ClipboardHeader {
    @Override
    public int read(byte[] buffer, int offset) throws CodecException {
        this.version = ByteCodec.readShort(buffer, offset);
        offset += 2;
        // Version must lie in 1..8, and object count and buffer size must be at least 1. Flags are
        // taken unchecked.
        if (this.version < 1 || this.version > 8) {
            throw new CodecException("Error reading WMFClipboard16Metaheader.");
        }

        this.objectCount = ByteCodec.readShort(buffer, offset);
        offset += 2;
        if (this.objectCount < 1) {
            throw new CodecException("Error reading WMFClipboard16Metaheader.");
        }

        this.bufferSize = ByteCodec.readShort(buffer, offset);
        offset += 2;
        if (this.bufferSize < 1) {
            throw new CodecException("Error reading WMFClipboard16Metaheader.");
        }

        this.flags = ByteCodec.readShort(buffer, offset);
        offset += 2;
        return 8;
    }

}
