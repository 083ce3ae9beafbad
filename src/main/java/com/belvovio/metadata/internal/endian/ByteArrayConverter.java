/*
 * Converts between byte arrays and arrays of short, char, int, long, float and double values, in a
 * byte order chosen by the subclass. Every public helper only sizes the arrays and picks the
 * offsets, then hands the work to one abstract decode or encode method, which a subclass such as
 * LittleEndianArrayConverter implements byte by byte. These primitives take their length in bytes,
 * never in elements. The element count is that length divided by the value width of 2, 4 or 8. The
 * two static instances are built once when the class loads and are shared by all callers.
 */
package com.belvovio.metadata.internal.endian;

/**
 * The Byte Array Converter
 */
public abstract class ByteArrayConverter {

    /**
     * Shared little-endian instance; LittleEndianArrayConverter has no fields, so one instance can
     * serve every caller.
     */
    public static final ByteArrayConverter littleEndian = new LittleEndianArrayConverter();

    public static final ByteArrayConverter bigEndian = new ArrayConverter();

    /**
     * Allocates data.length / 2 shorts and decodes the whole array from index 0. The decoder steps
     * two bytes at a time up to data.length, so data.length is expected to be even; 6 bytes give 3
     * shorts.
     */
    public short[] toShorts(byte[] data) {
        final byte[] src = data;
        short[] dst = new short[data.length / 2];
        this.decodeShorts(src, 0, dst, 0, data.length);
        return dst;
    }

    /**
     * Decodes length bytes starting at srcOffset into a fresh array of length / 2 shorts, written
     * from index 0; with srcOffset 4 and length 6, bytes 4 to 9 become shorts 0 to 2.
     */
    public short[] toShorts(byte[] data, int srcOffset, int length) {
        final byte[] src = data;
        short[] dst = new short[length / 2];
        this.decodeShorts(src, srcOffset, dst, 0, length);
        return dst;
    }

    /**
     * Fills result from index 0 with data.length / 2 decoded values; result is not resized, so it
     * needs at least that many slots.
     */
    public void fillShorts(byte[] data, short[] result) {
        final byte[] src = data;
        short[] dst = result;
        this.decodeShorts(src, 0, dst, 0, data.length);
    }

    /**
     * Subclass primitive: reads byteLength bytes from src beginning at srcOffset and stores
     * byteLength / 2 values in dst beginning at dstOffset.
     */
    public abstract void decodeShorts(byte[] src, int srcOffset, short[] dst, int dstOffset, int byteLength);

    // Reads 16-bit unsigned values into ints
    public int[] toIntsFromShorts(byte[] data) {
        // Each output int comes from two bytes, so the array holds data.length / 2 entries. In the
        // little-endian subclass the bytes FF FF become 65535 here but -1 through toShorts.
        final byte[] src = data;
        int[] dst = new int[data.length / 2];
        this.decodeIntsFromShorts(src, 0, dst, 0, data.length);
        return dst;
    }

    public int[] toIntsFromShorts(byte[] data, int srcOffset, int length) {
        final byte[] src = data;
        int[] dst = new int[length / 2];
        this.decodeIntsFromShorts(src, srcOffset, dst, 0, length);
        return dst;
    }

    public void fillIntsFromShorts(byte[] data, int[] result) {
        final byte[] src = data;
        int[] dst = result;
        this.decodeIntsFromShorts(src, 0, dst, 0, data.length);
    }

    /**
     * Same contract as decodeShorts, but each 16-bit value lands in an int without sign extension.
     */
    public abstract void decodeIntsFromShorts(byte[] src, int srcOffset, int[] dst, int dstOffset, int byteLength);

    /**
     * Four bytes per int, so 8 bytes give 2 ints; data.length is expected to be a multiple of 4.
     */
    public int[] toInts(byte[] data) {
        final byte[] src = data;
        int[] dst = new int[data.length / 4];
        this.decodeInts(src, 0, dst, 0, data.length);
        return dst;
    }

    public int[] toInts(byte[] data, int srcOffset, int length) {
        final byte[] src = data;
        int[] dst = new int[length / 4];
        this.decodeInts(src, srcOffset, dst, 0, length);
        return dst;
    }

    public void fillInts(byte[] data, int[] result) {
        final byte[] src = data;
        int[] dst = result;
        this.decodeInts(src, 0, dst, 0, data.length);
    }

    /**
     * Subclass primitive: reads byteLength / 4 ints from src at srcOffset into dst at dstOffset.
     */
    public abstract void decodeInts(byte[] src, int srcOffset, int[] dst, int dstOffset, int byteLength);

    /**
     * Chars are two-byte units decoded like shorts, but they are never negative because char is
     * unsigned.
     */
    public char[] toChars(byte[] data) {
        final byte[] src = data;
        char[] dst = new char[data.length / 2];
        this.decodeChars(src, 0, dst, 0, data.length);
        return dst;
    }

    public char[] toChars(byte[] data, int srcOffset, int length) {
        final byte[] src = data;
        char[] dst = new char[length / 2];
        this.decodeChars(src, srcOffset, dst, 0, length);
        return dst;
    }

    public void fillChars(byte[] data, char[] result) {
        final byte[] src = data;
        char[] dst = result;
        this.decodeChars(src, 0, dst, 0, data.length);
    }

    public abstract void decodeChars(byte[] src, int srcOffset, char[] dst, int dstOffset, int byteLength);

    // Reads 32-bit unsigned values into longs
    public long[] toLongsFromInts(byte[] data) {
        // Four bytes per value give data.length / 4 longs; in the little-endian subclass each one
        // lies between 0 and 4294967295.
        final byte[] values = data;
        long[] result = new long[data.length / 4];
        this.decodeLongsFromInts(values, 0, result, 0, data.length);
        return result;
    }

    public long[] toLongsFromInts(byte[] data, int srcOffset, int length) {
        final byte[] values = data;
        long[] result = new long[length / 4];
        this.decodeLongsFromInts(values, srcOffset, result, 0, length);
        return result;
    }

    public void fillLongsFromInts(byte[] data, long[] result) {
        final byte[] values = data;
        long[] result1 = result;
        this.decodeLongsFromInts(values, 0, result1, 0, data.length);
    }

    /**
     * Subclass primitive: reads byteLength / 4 unsigned 32-bit values and widens each into a long
     * in dst.
     */
    public abstract void decodeLongsFromInts(byte[] src, int srcOffset, long[] dst, int dstOffset, int byteLength);

    /**
     * Eight bytes per long, so 16 bytes give 2 longs.
     */
    public long[] toLongs(byte[] data) {
        final byte[] src = data;
        long[] dst = new long[data.length / 8];
        this.decodeLongs(src, 0, dst, 0, data.length);
        return dst;
    }

    public long[] toLongs(byte[] data, int srcOffset, int length) {
        final byte[] src = data;
        long[] dst = new long[length / 8];
        this.decodeLongs(src, srcOffset, dst, 0, length);
        return dst;
    }

    public void fillLongs(byte[] data, long[] result) {
        final byte[] src = data;
        long[] dst = result;
        this.decodeLongs(src, 0, dst, 0, data.length);
    }

    public abstract void decodeLongs(byte[] src, int srcOffset, long[] dst, int dstOffset, int byteLength);

    /**
     * Four bytes per float; the subclass rebuilds each value from its raw IEEE 754 bit pattern.
     */
    public float[] toFloats(byte[] data) {
        final byte[] values = data;
        float[] result = new float[data.length / 4];
        this.decodeFloats(values, 0, result, 0, data.length);
        return result;
    }

    public float[] toFloats(byte[] data, int srcOffset, int length) {
        final byte[] values = data;
        float[] result = new float[length / 4];
        this.decodeFloats(values, srcOffset, result, 0, length);
        return result;
    }

    public void fillFloats(byte[] data, float[] result) {
        final byte[] values = data;
        float[] result1 = result;
        this.decodeFloats(values, 0, result1, 0, data.length);
    }

    public abstract void decodeFloats(byte[] src, int srcOffset, float[] dst, int dstOffset, int byteLength);

    /**
     * Eight bytes per double, decoded from raw IEEE 754 bits in the same way toLongs decodes
     * integers.
     */
    public double[] toDoubles(byte[] data) {
        final byte[] src = data;
        double[] dst = new double[data.length / 8];
        this.decodeDoubles(src, 0, dst, 0, data.length);
        return dst;
    }

    public double[] toDoubles(byte[] data, int srcOffset, int length) {
        final byte[] src = data;
        double[] dst = new double[length / 8];
        this.decodeDoubles(src, srcOffset, dst, 0, length);
        return dst;
    }

    public void fillDoubles(byte[] data, double[] result) {
        final byte[] src = data;
        double[] dst = result;
        this.decodeDoubles(src, 0, dst, 0, data.length);
    }

    public abstract void decodeDoubles(byte[] src, int srcOffset, double[] dst, int dstOffset, int byteLength);

    /**
     * The output holds two bytes per short, and the whole array is encoded into it from index 0; 3
     * shorts give 6 bytes.
     */
    public byte[] fromShorts(short[] src) {
        final short[] values = src;
        byte[] result = new byte[src.length * 2];
        this.encodeShorts(values, 0, result, 0, result.length);
        return result;
    }

    /**
     * Here count is a byte count, not an element count. The result has count bytes and the encoder
     * takes count / 2 shorts from srcOffset, so srcOffset 1 and count 4 encode src[1] and src[2].
     */
    public byte[] fromShorts(short[] src, int srcOffset, int count) {
        final short[] values = src;
        byte[] result = new byte[count];
        this.encodeShorts(values, srcOffset, result, 0, count);
        return result;
    }

    /**
     * Writes all of src into dst from index 0; dst needs at least src.length * 2 bytes.
     */
    public void writeShorts(short[] src, byte[] dst) {
        this.encodeShorts(src, 0, dst, 0, src.length * 2);
    }

    /**
     * Subclass primitive: encodes byteLength / 2 values taken from src at srcOffset into dst,
     * starting at dstOffset.
     */
    public abstract void encodeShorts(short[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength);

    // Writes the low 16 bits of each int
    public byte[] fromIntsAsShorts(int[] src) {
        // Two bytes per int, so any bits above the low 16 are lost; 3 ints give 6 bytes.
        final int[] values = src;
        byte[] result = new byte[src.length * 2];
        this.encodeIntsAsShorts(values, 0, result, 0, result.length);
        return result;
    }

    /**
     * count is in bytes, as in fromShorts, so count / 2 ints are encoded.
     */
    public byte[] fromIntsAsShorts(int[] src, int srcOffset, int count) {
        final int[] values = src;
        byte[] result = new byte[count];
        this.encodeIntsAsShorts(values, srcOffset, result, 0, count);
        return result;
    }

    public void writeIntsAsShorts(int[] src, byte[] dst) {
        this.encodeIntsAsShorts(src, 0, dst, 0, src.length * 2);
    }

    public abstract void encodeIntsAsShorts(int[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength);

    /**
     * Four bytes per int; 2 ints give 8 bytes.
     */
    public byte[] fromInts(int[] src) {
        final int[] values = src;
        byte[] result = new byte[src.length * 4];
        this.encodeInts(values, 0, result, 0, result.length);
        return result;
    }

    /**
     * count is in bytes, so srcOffset 2 and count 8 encode src[2] and src[3].
     */
    public byte[] fromInts(int[] src, int srcOffset, int count) {
        final int[] values = src;
        byte[] result = new byte[count];
        this.encodeInts(values, srcOffset, result, 0, count);
        return result;
    }

    /**
     * dst needs at least src.length * 4 bytes from index 0.
     */
    public void writeInts(int[] src, byte[] dst) {
        this.encodeInts(src, 0, dst, 0, src.length * 4);
    }

    public abstract void encodeInts(int[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength);

    /**
     * Two bytes per char, written with the same layout as shorts.
     */
    public byte[] fromChars(char[] src) {
        final char[] values = src;
        byte[] result = new byte[src.length * 2];
        this.encodeChars(values, 0, result, 0, result.length);
        return result;
    }

    public byte[] fromChars(char[] src, int srcOffset, int count) {
        final char[] values = src;
        byte[] result = new byte[count];
        this.encodeChars(values, srcOffset, result, 0, count);
        return result;
    }

    public void writeChars(char[] src, byte[] dst) {
        this.encodeChars(src, 0, dst, 0, src.length * 2);
    }

    public abstract void encodeChars(char[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength);

    // Writes the low 32 bits of each long
    public byte[] fromLongsAsInts(long[] src) {
        // Four bytes per long; only the low 32 bits of each value are kept.
        final long[] values = src;
        byte[] result = new byte[src.length * 4];
        this.encodeLongsAsInts(values, 0, result, 0, result.length);
        return result;
    }

    public byte[] fromLongsAsInts(long[] src, int srcOffset, int count) {
        final long[] values = src;
        byte[] result = new byte[count];
        this.encodeLongsAsInts(values, srcOffset, result, 0, count);
        return result;
    }

    /**
     * dst needs src.length * 4 bytes, half of what writeLongs needs for the same array.
     */
    public void writeLongsAsInts(long[] src, byte[] dst) {
        this.encodeLongsAsInts(src, 0, dst, 0, src.length * 4);
    }

    public abstract void encodeLongsAsInts(long[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength);

    /**
     * Eight bytes per long; 2 longs give 16 bytes.
     */
    public byte[] fromLongs(long[] src) {
        final long[] values = src;
        byte[] result = new byte[src.length * 8];
        this.encodeLongs(values, 0, result, 0, result.length);
        return result;
    }

    public byte[] fromLongs(long[] src, int srcOffset, int count) {
        final long[] values = src;
        byte[] result = new byte[count];
        this.encodeLongs(values, srcOffset, result, 0, count);
        return result;
    }

    public void writeLongs(long[] src, byte[] dst) {
        this.encodeLongs(src, 0, dst, 0, src.length * 8);
    }

    public abstract void encodeLongs(long[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength);

    /**
     * Four bytes per float, which the subclass writes as raw IEEE 754 bits.
     */
    public byte[] fromFloats(float[] src) {
        final float[] values = src;
        byte[] result = new byte[src.length * 4];
        this.encodeFloats(values, 0, result, 0, result.length);
        return result;
    }

    public byte[] fromFloats(float[] src, int srcOffset, int count) {
        final float[] values = src;
        byte[] result = new byte[count];
        this.encodeFloats(values, srcOffset, result, 0, count);
        return result;
    }

    public void writeFloats(float[] src, byte[] dst) {
        this.encodeFloats(src, 0, dst, 0, src.length * 4);
    }

    public abstract void encodeFloats(float[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength);

    /**
     * Eight bytes per double; in the ranged overload below, count is also a byte count.
     */
    public byte[] fromDoubles(double[] src) {
        final double[] values = src;
        byte[] result = new byte[src.length * 8];
        this.encodeDoubles(values, 0, result, 0, result.length);
        return result;
    }

    /**
     * count / 8 doubles from srcOffset fill the count-byte result. In the little-endian subclass,
     * a count of 10 encodes one double into bytes 0 to 7 and leaves bytes 8 and 9 zero.
     */
    public byte[] fromDoubles(double[] src, int srcOffset, int count) {
        final double[] values = src;
        byte[] result = new byte[count];
        this.encodeDoubles(values, srcOffset, result, 0, count);
        return result;
    }

    public void writeDoubles(double[] src, byte[] dst) {
        this.encodeDoubles(src, 0, dst, 0, src.length * 8);
    }

    /**
     * Subclass primitive: encodes byteLength / 8 doubles from src at srcOffset into dst at
     * dstOffset.
     */
    public abstract void encodeDoubles(double[] src, int srcOffset, byte[] dst, int dstOffset, int byteLength);
}
