/*
 * Wraps an io-level binary writer over a DataStream on the write side. Int and short values have
 * their byte order reversed before they are handed on. Single bytes and byte ranges pass through
 * unchanged, and flush forwards to the inner writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteOrderHint;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BinaryWriter {
    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter writer;

    public BinaryWriter(DataStream output) {
        writer = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter(output);
    }

    public DataStream getSink() {
        return writer.getSink();
    }

    /**
     * The int is reversed before it is written, e.g. 0x11223344 is handed on as 0x44332211.
     */
    public void writeInt(int value) {
        writer.writeInt(BitUtils.reverseBytes(value));
    }

    @ByteOrderHint(byteOrder = false)
    public void writeLong(long value) {
        writer.writeInt((int) BitUtils.reverseBytes(value));
    }

    @ByteOrderHint(byteOrder = false)
    public void writeSwappedUShort(int value) {
        // The swapped 16-bit value is written as two bytes.
        writer.writeShort((short) BitUtils.swapBytes16(value));
    }

    /**
     * The int is first cut to its low 16 bits and then byte-swapped, e.g. 0x12345 is treated as
     * 0x2345 and passed on as 0x4523.
     */
    public void writeShort(int value) {
        writer.writeShort(BitUtils.reverseBytes((short) value));
    }

    public void writeByte(byte value) {
        writer.writeByte(value);
    }

    public void write(byte[] buffer, int offset, int count) {
        writer.write(buffer, offset, count);
    }

    public void flush() {
        writer.flush();
    }
}
