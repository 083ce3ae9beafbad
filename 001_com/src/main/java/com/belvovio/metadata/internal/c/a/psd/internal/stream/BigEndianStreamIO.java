/*
 * Big-endian variant of ArrayStreamIO that overrides only the decode and encode hooks, so each
 * element is read or written most-significant byte first through BigEndianConverter. Sizing,
 * chunked reading and short-read handling all stay in the base class, so every read and write
 * method inherited from it gains this byte order.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.stream;

import com.belvovio.metadata.internal.codec.psd.internal.buffers.BigEndianConverter;
import com.belvovio.metadata.internal.codec.imaging.psd.system.io.Stream2;

public final class BigEndianStreamIO extends ArrayStreamIO {
    public BigEndianStreamIO(Stream2 stream) {
        super(stream);
    }
    /**
     * Decodes each whole 8-byte group at offset i * 8; a trailing partial group is ignored.
     */
    @Override
    protected double[] decodeDoubles(byte[] value) {
        double[] result = new double[value.length / 8];
        for (int i = 0; i < value.length / 8; i++)
            result[i] = BigEndianConverter.readDouble(value, i * 8);
        return result;
    }

    @Override
    protected float[] decodeFloats(byte[] value) {
        float[] result = new float[value.length / 4];
        for (int i = 0; i < value.length / 4; i++)
            result[i] = BigEndianConverter.readFloat(value, i * 4);
        return result;
    }

    @Override
    protected int[] decodeInts(byte[] value) {
        int[] result = new int[value.length / 4];
        for (int i = 0; i < value.length / 4; i++)
            result[i] = BigEndianConverter.readInt(value, i * 4);
        return result;
    }

    @Override
    protected short[] decodeShorts(byte[] value) {
        short[] result = new short[value.length / 2];
        for (int i = 0; i < value.length / 2; i++)
            result[i] = BigEndianConverter.readShort(value, i * 2);
        return result;
    }

    /**
     * Reads each 4-byte group as a signed int and masks it to 32 bits, so bytes FF FF FF FE give
     * 4294967294 rather than -2.
     */
    @Override
    protected long[] decodeLongs(byte[] value) {
        long[] result = new long[value.length / 4];
        for (int i = 0; i < value.length / 4; i++)
            result[i] = 0xFFFFFFFFL & BigEndianConverter.readInt(value, i * 4);
        return result;
    }

    /**
     * Masks each signed 16-bit read to 16 bits, so bytes FF FE give 65534 rather than -2.
     */
    @Override
    protected int[] decodeUShorts(byte[] value) {
        int[] result = new int[value.length / 2];
        for (int i = 0; i < value.length / 2; i++)
            result[i] = 0xFFFF & BigEndianConverter.readShort(value, i * 2);
        return result;
    }

    @Override
    protected void encodeInts(int[] value, byte[] buffer) {
        for (int i = 0; i < value.length; i++)
            BigEndianConverter.writeInt(value[i], buffer, i * 4);
    }

    /**
     * Places each element at offset i * 4, the same 4-byte stride that decodeLongs reads.
     */
    @Override
    protected void encodeLongs(long[] value, byte[] buffer) {
        for (int i = 0; i < value.length; i++)
            BigEndianConverter.writeLong(value[i], buffer, i * 4);
    }

    @Override
    protected void encodeShorts(short[] value, byte[] buffer) {
        for (int i = 0; i < value.length; i++)
            BigEndianConverter.writeShort(value[i], buffer, i * 2);
    }

    @Override
    protected void encodeUShorts(int[] value, byte[] buffer) {
        for (int i = 0; i < value.length; i++)
            BigEndianConverter.writeUnsignedShort(value[i], buffer, i * 2);
    }

    @Override
    protected void encodeFloats(float[] value, byte[] buffer) {
        for (int i = 0; i < value.length; i++)
            BigEndianConverter.writeFloat(value[i], buffer, i * 4);
    }

    @Override
    protected void encodeDoubles(double[] value, byte[] buffer) {
        for (int i = 0; i < value.length; i++)
            BigEndianConverter.writeDouble(value[i], buffer, i * 8);
    }
}
