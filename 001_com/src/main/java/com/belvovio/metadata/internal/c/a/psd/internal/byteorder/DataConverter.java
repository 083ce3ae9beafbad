/*
 * Base class for the bulk byte converters: subclasses supply the offset-based read and write
 * loops, and the methods here wrap them for whole arrays. Each toXxxArray allocates one element
 * per element-size bytes and decodes all of bytes from position 0. Each two-argument write encodes
 * all of source into destination from position 0, passing the byte count that the element size
 * implies. BIG_ENDIAN_ARRAYS holds a BigEndianArrayConverter, which keeps no fields, so it can be
 * shared.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.byteorder;

public abstract class DataConverter {
    public final static DataConverter DEFAULT = new BlobFunction();

    public final static DataConverter BIG_ENDIAN_ARRAYS = new BigEndianArrayConverter();

    /**
     * bytes.length is expected to be a multiple of 2. An empty array gives an empty result,
     * because the read loop never runs.
     */
    public short[] toShortArray(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        readShorts(bytes, 0, shorts, 0, bytes.length);
        return shorts;
    }

    public abstract void readShorts(byte[] bytes, int offset, short[] destination, int destOffset, int length);

    /**
     * Decodes 16-bit values, not 32-bit ones, into ints from 0 to 65535, giving bytes.length / 2
     * elements. toInt32Array is the 32-bit counterpart.
     */
    public int[] toIntArray(byte[] bytes) {
        int[] shorts = new int[bytes.length / 2];
        readShortsAsInts(bytes, 0, shorts, 0, bytes.length);
        return shorts;
    }

    public abstract void readShortsAsInts(byte[] bytes, int offset, int[] destination, int destOffset,
                                          int length);

    /**
     * bytes.length is expected to be a multiple of 4, so 8 bytes give 2 ints.
     */
    public int[] toInt32Array(byte[] bytes) {
        int[] ints = new int[bytes.length / 4];
        readInts(bytes, 0, ints, 0, bytes.length);
        return ints;
    }

    public abstract void readInts(byte[] bytes, int offset, int[] destination, int destOffset, int length);

    /**
     * Each 4 bytes become one unsigned value held in a long, so the result has bytes.length / 4
     * elements, not bytes.length / 8.
     */
    public long[] toLongArray(byte[] bytes) {
        long[] longs = new long[bytes.length / 4];
        readUnsignedInts(bytes, 0, longs, 0, bytes.length);
        return longs;
    }

    public abstract void readUnsignedInts(byte[] bytes, int offset, long[] destination, int destOffset,
                                          int length);

    public float[] toFloatArray(byte[] bytes) {
        float[] floats = new float[bytes.length / 4];
        readFloats(bytes, 0, floats, 0, bytes.length);
        return floats;
    }

    public abstract void readFloats(byte[] bytes, int offset, float[] destination, int destOffset, int length);

    /**
     * bytes.length is expected to be a multiple of 8, so 16 bytes give 2 doubles.
     */
    public double[] toDoubleArray(byte[] bytes) {
        double[] doubles = new double[bytes.length / 8];
        readDoubles(bytes, 0, doubles, 0, bytes.length);
        return doubles;
    }

    public abstract void readDoubles(byte[] bytes, int offset, double[] destination, int destOffset, int length);

    /**
     * destination must hold at least source.length * 2 bytes. The offset-based method divides that
     * byte count back by 2 to get the element count.
     */
    public void writeShorts(short[] source, byte[] destination) {
        writeShorts(source, 0, destination, 0, source.length * 2);
    }

    public abstract void writeShorts(short[] source, int sourceOffset, byte[] destination, int offset,
                                     int length);

    /**
     * Writes only the low 16 bits of each int, so it pairs with toIntArray, not toInt32Array.
     */
    public void writeIntsAs16(int[] source, byte[] destination) {
        writeIntsAs16(source, 0, destination, 0, source.length * 2);
    }

    public abstract void writeIntsAs16(int[] source, int sourceOffset, byte[] destination, int offset,
                                       int length);

    public void writeInts(int[] source, byte[] destination) {
        writeInts(source, 0, destination, 0, source.length * 4);
    }

    public abstract void writeInts(int[] source, int sourceOffset, byte[] destination, int offset, int length);

    public abstract void writeChars(char[] source, int sourceOffset, byte[] destination, int offset,
                                    int length);

    /**
     * Writes four bytes per long, so destination needs source.length * 4 bytes even though each
     * element is 64 bits wide.
     */
    public void writeUnsignedInts(long[] source, byte[] destination) {
        writeUnsignedInts(source, 0, destination, 0, source.length * 4);
    }

    public abstract void writeUnsignedInts(long[] source, int sourceOffset, byte[] destination, int offset,
                                           int length);

    public void writeFloats(float[] source, byte[] destination) {
        writeFloats(source, 0, destination, 0, source.length * 4);
    }

    public abstract void writeFloats(float[] source, int sourceOffset, byte[] destination, int offset,
                                     int length);

    /**
     * Writes eight bytes per element, so destination needs source.length * 8 bytes.
     */
    public void writeDoubles(double[] source, byte[] destination) {
        writeDoubles(source, 0, destination, 0, source.length * 8);
    }

    public abstract void writeDoubles(double[] source, int sourceOffset, byte[] destination, int offset,
                                      int length);
}
