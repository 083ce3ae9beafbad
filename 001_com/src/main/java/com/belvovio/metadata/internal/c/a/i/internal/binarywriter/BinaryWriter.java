/*
 * Encodes integers into one reused eight-byte scratch array and writes the leading two or four
 * bytes to the wrapped seekable stream. The byte converter is the one that is current when the
 * writer is built. Every call overwrites that array before writing from it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.binarywriter;

import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ByteConverters;
import com.belvovio.metadata.internal.core.api.imaging.SeekableStream;

public class BinaryWriter {
    private final SeekableStream stream;
    private final ByteConverters.ByteConverter encoder;
    private final byte[] buffer = new byte[8];

    public BinaryWriter(SeekableStream stream) {
        this.stream = stream;
        // Captured once, so a different converter made current later is not picked up by this
        // writer.
        this.encoder = ByteConverters.getCurrent();
    }

    public void writeInt16(final int value) {
        this.encoder.writeShortFromInt(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 2);
    }

    public void writeInt32(final int value) {
        this.encoder.writeInt(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 4);
    }

    /**
     * Four bytes are written whatever the size of the long; the converter decides how the value is
     * narrowed.
     */
    public void writeLowInt32(final long value) {
        this.encoder.writeIntFromLong(value, this.buffer, 0);
        this.stream.write(this.buffer, 0, 4);
    }
}
