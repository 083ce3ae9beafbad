/*
 * Wraps the binary package's ObjectWriter and swaps the byte order of ints and shorts before
 * handing them on, matching the swaps in the util BinaryReader. Single bytes and byte ranges go
 * through untouched.
 */
package com.belvovio.metadata.internal.core.ported.cd.internal.util;

import com.belvovio.metadata.internal.arrays.BoolFlagAttribute;
import com.belvovio.metadata.internal.core.ported.cd.system.io.Stream;

/**
 * Deeper BinaryWriter with missed functions.
 */
public class BinaryWriter {
    private final com.belvovio.metadata.internal.core.ported.cd.internal.binary.ObjectWriter writer;

    public BinaryWriter(Stream baseStream) {
        this.writer = new com.belvovio.metadata.internal.core.ported.cd.internal.binary.ObjectWriter(baseStream);
    }

    public final Stream getStream() {
        return this.writer.getStream();
    }

    /**
     * Byte-swaps before writing, so 0x11223344 reaches the inner writer as 0x44332211.
     */
    public final void writeInt(int value) {
        this.writer.writeInt(BitUtils.reverseBytes(value));
    }

    @BoolFlagAttribute(false)
    public final void writeLong(long value) {
        this.writer.writeInt((int) BitUtils.reverseBytes(value));
    }

    @BoolFlagAttribute(false)
    public final void writeUInt16(int value) {
        // Swaps the two low bytes, then writes them as two bytes.
        value = BitUtils.reverseBytes16(value) & 0xFFFF;
        this.writer.writeShort((short) value);
    }

    /**
     * The cast keeps only the low 16 bits of value before they are swapped; 0x1234 is written as
     * 0x3412.
     */
    public final void writeShort(int value) {
        this.writer.writeShort(BitUtils.reverseBytes((short) value));
    }

    public final void writeByte(byte value) {
        this.writer.writeByte(value);
    }

    public final void writeBytes(byte[] array, int arrayOffset, int numBytes) {
        this.writer.writeBytes(array, arrayOffset, numBytes);
    }

    public final void flush() {
        this.writer.flush();
    }
}
