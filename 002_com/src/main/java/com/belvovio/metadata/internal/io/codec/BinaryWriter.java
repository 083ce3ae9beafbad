/*
 * Encodes primitive values as little-endian bytes onto a DataStream, the same byte order
 * BinaryReader decodes. Each primitive write fills the front of one reused 16-byte scratch array
 * and passes that slice to the stream. Wider writes are built from narrower ones, and writeLong
 * emits the low 32 bits before the high 32.
 */
package com.belvovio.metadata.internal.io.codec;

import com.belvovio.metadata.internal.visio.ByteDecoder;

/**
 * The java equivalent of the .NET BinaryWriter
 */
public class BinaryWriter {

    private DataStream stream;
    private byte[] scratch;

@SuppressWarnings("unused")
    private ByteDecoder format = ByteDecoder.getDefault();

    public BinaryWriter(DataStream stream) {
        this.stream = stream;
        this.scratch = new byte[16];
    }

    public BinaryWriter(DataStream stream, ByteDecoder format) {
        this(stream);
        this.format = format;
    }

    public DataStream getStream() {
        return stream;
    }

    public void flush() throws Exception {
        stream.flush();
    }

    public void write(byte[] data, int start, int count) throws Exception {
        stream.write(data, start, count);
    }

    public void write(byte[] x) throws Exception {
        stream.write(x, 0, x.length);
    }

    public void writeByte(byte x) throws Exception {
        scratch[0] = x;
        stream.write(scratch, 0, 1);
    }

    public void writeShort(short x) throws Exception {
        scratch[0] = (byte) (x);
        // For 0x1234 this stores 0x34 and then 0x12; each cast keeps only the low eight bits.
        scratch[1] = (byte) (x >> 8);
        stream.write(scratch, 0, 2);
    }

    public void writeShort(int x) throws Exception {
        // Only the low 16 bits of x are written, so 70000 is written as 4464.
        writeShort((short) x);
    }

    public void writeInt(int x) throws Exception {
        scratch[0] = (byte) (x);
        scratch[1] = (byte) (x >> 8);
        scratch[2] = (byte) (x >> 16);
        scratch[3] = (byte) (x >> 24);
        stream.write(scratch, 0, 4);
    }

    public void writeUInt(long x) throws Exception {
        // Bits above the low 32 are dropped by the cast.
        writeInt((int) x);
    }

    public void writeLong(long x) throws Exception {
        writeUInt(x & 0xffffffffL);
        writeUInt(x >> 32);
    }

}
