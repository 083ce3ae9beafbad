/*
 * Holds the four values a clipboard header carries. Subclasses fill them in read, which returns
 * the bytes consumed, and only flags has no getter.
 */
package com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.wmfheader;

import com.belvovio.metadata.internal.imaging.graphics.metafiles.internal.errors.CodecException;

public abstract class ClipboardHeader {
    int version;
    int objectCount;
    int bufferSize;
    int flags;

    public abstract int read(byte[] buffer, int offset) throws CodecException;

    public int getVersion() {
        return version;
    }

    public int getObjectCount() {
        return objectCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }
}
