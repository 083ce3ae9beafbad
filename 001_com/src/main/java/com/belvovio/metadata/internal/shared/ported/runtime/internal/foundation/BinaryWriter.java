/*
 * Writes to a Stream through ObjectWriter after reversing, with BitOps, the byte order of each 16-
 * and 32-bit integer, mirroring the reads of this package's BinaryReader. Single bytes and byte
 * ranges pass through unchanged.
 */
package com.belvovio.metadata.internal.shared.ported.runtime.internal.foundation;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.arrays.BoolFlagAttribute;
import com.belvovio.metadata.internal.shared.ported.runtime.system.io.Stream;

public class BinaryWriter {
    private final ObjectWriter writer;

    public BinaryWriter(final Stream output) {
        writer = new ObjectWriter(output);
    }

    public Stream getStream() {
        return writer.getBaseStream();
    }

    public void writeInt32(final int value) {
        int shifted = BitOps.reverseBytes(value);
        writer.writeInt32(shifted);
    }

    @BoolFlagAttribute(value = false)
    public void writeUInt32(final long value) {
        final long reversed = BitOps.reverseBytes(value);
        final int intValue = (int) reversed;
        writer.writeInt32(intValue);
    }

    @BoolFlagAttribute(value = false)
    public void writeUInt16(final int value) {
        final int reversed = BitOps.reverseBytes16(value);
        writer.writeInt16((short) reversed);
    }

    /**
     * The int is cast to short first, so only its low 16 bits are written: 0x12345 writes the
     * swapped form of 0x2345.
     */
    public void writeInt16(final int value) {
        final short reversed = BitOps.reverseBytes((short) value);
        writer.writeInt16(reversed);
    }

    public void writeByte(final byte value) {
        writer.writeByte(value);
    }

    public void write(final byte[] bytes, final int offset, final int count) {
        writer.write(bytes, offset, count);
    }

    public void flush() {
        writer.flush();
    }
}
