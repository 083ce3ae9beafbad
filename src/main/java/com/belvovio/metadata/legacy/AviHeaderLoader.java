package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.PmxRiffPackage;
import com.belvovio.metadata.core.RiffChunk;

/**
 * Reads an AVI file: its main header (the avih chunk of the hdrl list), and its XMP packet (the
 * _PMX chunk of the RIFF form).
 */
final class AviHeaderLoader extends PmxRiffPackage implements MetadataSource<AviHeader> {
    AviHeaderLoader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(), ByteOrder.LittleEndian, "AVI ");
    }

    /**
     * Reads the main header; a file without one gives an empty header.
     */
    public final AviHeader read() {
        RiffChunk chunk = findChunk("avih", 0);
        return new AviHeader(chunk == null ? null : new AviMainHeader(chunk.getData(), getStreamHelper()));
    }

    /**
     * The header describes the streams and is not written.
     */
    public final void write(AviHeader value) {
        throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException("The AVI header could not be updated");
    }

    public final boolean remove() {
        throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException("The AVI header could not be removed");
    }
}
