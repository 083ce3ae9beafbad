/*
 * Wraps the ms.System.IO BinaryWriter of the same name over a Stream, passing each 16- and 32-bit
 * integer through BitUtils.reverseBytes before writing it, while single bytes and byte ranges go
 * through unchanged. Flushing and the base stream are handed on to the inner writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CLSCompliantAttribute;

public class BinaryWriter {
    
    private final com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter writer;

    public BinaryWriter(Stream stream) {
        this.writer = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter(stream);
    }

    public Stream getBaseStream() {
        return writer.getBaseStream();
    }

    public void writeInt32(int value) {
        writer.write(BitUtils.reverseBytes(value));
    }

    @CLSCompliantAttribute(value = false)
    public void writeUInt32(long value) {
        // The cast to int keeps only the low 32 bits of the reversed long, so the mask does not
        // change what is written.
        writer.write((int) ((BitUtils.reverseBytes(value)) & 0xFFFFFFFFL));
    }

    @CLSCompliantAttribute(value = false)
    public void writeUInt16(int value) {
        writer.write((short) (BitUtils.reverseBytes((short) value) & 0xFFFF));
    }

    public void writeInt16(int value) {
        writer.write(BitUtils.reverseBytes((short) value));
    }

    public void writeByte(byte value) {
        writer.write(value);
    }

    public void writeBytes(byte[] bytes, int offset, int count) {
        writer.write(bytes, offset, count);
    }

    public void flush() {
        this.writer.flush();
    }
}
