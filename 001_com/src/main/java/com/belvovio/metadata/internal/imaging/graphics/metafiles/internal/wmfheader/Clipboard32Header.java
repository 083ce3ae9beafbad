/*
 * Parses four consecutive 32-bit integers into the shared ClipboardHeader fields: version, object
 * count, buffer size and flags. A version outside 1..8, or a count or size below 1, aborts with
 * CodecException before the later fields are read.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;
import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;

public final class Clipboard32Header extends ClipboardHeader {
    @Override
    public int read(byte[] buffer, int offset) throws CodecException {
        this.version = ByteCodec.readInt(buffer, offset);
        offset += 4;
        if (this.version < 1 || this.version > 8) {
            throw new CodecException("Error reading WMFClipboard32Metaheader.");
        }

        this.objectCount = ByteCodec.readInt(buffer, offset);
        offset += 4;
        if (this.objectCount < 1) {
            throw new CodecException("Error reading WMFClipboard32Metaheader.");
        }

        this.bufferSize = ByteCodec.readInt(buffer, offset);
        offset += 4;
        if (this.bufferSize < 1) {
            throw new CodecException("Error reading WMFClipboard32Metaheader.");
        }

        this.flags = ByteCodec.readInt(buffer, offset);
        offset += 4;
        // Four 4-byte fields give 16 bytes consumed; the advanced local offset is not what is
        // returned.
        return 16;
    }
}
