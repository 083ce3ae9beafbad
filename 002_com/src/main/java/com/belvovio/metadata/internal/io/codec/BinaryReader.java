/*
 * Decodes little-endian primitive values from a DataStream. Each fixed-size read goes through
 * readExact, which fills the front of a 16-byte buffer. The typed method then assembles those
 * bytes with the lowest-address byte as the least significant. Wider and unsigned forms are built
 * from the narrower signed ones. readBytes instead returns a fresh array that may be shorter than
 * requested, while the fixed-size reads throw once a stream read returns 0.
 */
package com.belvovio.metadata.internal.io.codec;

import com.belvovio.metadata.internal.visio.ByteDecoder;

/**
 * The java equivalent of the .NET BinaryReader
 */
public class BinaryReader {


    private DataStream stream;
    /**
     * Holds only the bytes of the current fixed-size read; its 16-byte length is the upper bound
     * readExact accepts.
     */
    private byte[] buffer;

    @SuppressWarnings("unused")
    private ByteDecoder format = ByteDecoder.getDefault();

    public BinaryReader(DataStream stream) {
        assert stream != null;
        this.stream = stream;
        this.buffer = new byte[16];
    }

    public BinaryReader(DataStream stream, ByteDecoder format) {
        this(stream);
        assert format != null;
        this.format = format;
    }

    public DataStream getStream() {
        return stream;
    }

    public int read(byte[] data, int offset, int count) throws Exception {
        return stream.read(data, offset, count);
    }


    public byte[] readBytes(int count) throws Exception {
        if (count < 0)
            throw new IllegalArgumentException("count");

        byte[] result = new byte[count];
        int numRead = 0;
        do {
            // count holds the bytes still wanted, so each call asks for the remainder and places
            // it at offset numRead.
            int n = stream.read(result, numRead, count);
            if (n == 0)
                break;
            numRead += n;
            count -= n;
        } while (count > 0);
        // fewer bytes than requested were read, trim array size
        if (numRead != result.length) {
            byte[] copy = new byte[numRead];
            System.arraycopy(result, 0, copy, 0, numRead);
            result = copy;
        }
        return result;
    }

    public byte readByte() throws Exception {
        readExact(1);
        return buffer[0];
    }

    public short readInt16() throws Exception {
        readExact(2);
        // Masking each byte with 0xff stops sign extension; bytes 0x34 then 0x12 yield 0x1234.
        return (short) ((buffer[0] & 0xff) | ((buffer[1] & 0xff) << 8));
    }

    public boolean readBoolean() throws Exception {
        readExact(1);
        return buffer[0] != 0;
    }

    public int readUInt16() throws Exception {
        // Masking with 0xffff turns a short of -1 into 65535.
        return (int) (readInt16() & 0xffff);
    }

    public int readInt32() throws Exception {
        readExact(4);
        return (buffer[0] & 0xff)
                | ((buffer[1] & 0xff) << 8)
                | ((buffer[2] & 0xff) << 16)
                | ((buffer[3] & 0xff) << 24);
    }

    public long readUInt32() throws Exception {
        return readInt32() & 0xffffffffL;
    }

    public long readInt64() throws Exception {
        long lo = readUInt32();
        long hi = readUInt32();
        // The two halves are joined little-endian: bytes 01 00 00 00 00 00 00 00 give lo 1 and hi
        // 0, so the result is 1. Reading lo through readUInt32 keeps its sign bit from spreading
        // into the high half.
        return (long) (lo | (hi << 32));
    }

    public float readFloat() throws Exception {
        return Float.intBitsToFloat(readInt32());
    }

    public double readDouble() throws Exception {
        return Double.longBitsToDouble(readInt64());
    }

    private void readExact(int numBytes) throws Exception {
        if (!(numBytes > 0 && numBytes <= buffer.length))
            throw new IllegalArgumentException("numBytes");

        int start = 0;
        do {
            // Loops because a stream read may return fewer bytes than requested; a return of 0 is
            // treated as end of data.
            int r = stream.read(buffer, start, numBytes - start);
            if (r == 0)
                throw new IllegalStateException("End of file reached.");
            start += r;
        } while (start < numBytes);
    }
}
