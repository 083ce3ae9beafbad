package com.belvovio.metadata.internal.bytes2;

/**
 * Converts between byte arrays and arrays of primitive values.
 */
public abstract class PrimitiveArrayConverter {

    /**
     * The alternate array converter.
     */
    public static final PrimitiveArrayConverter alternate = new LittleEndianArrayCodec();

    /**
     * The big-endian byte converter. The byte order is big-endian.
     */
    public static final PrimitiveArrayConverter bigEndian = new BigEndianArrayConverter();

    // region Decode byte array to primitives array methods

    /**
     * Decodes a 16-bit signed short array from the source byte array.
     *
     * @param source The source byte array.
     * @return a 16-bit signed short array.
     */
    public short[] toShorts(final byte[] source) {
        // The trailing odd byte is ignored, because the output length is rounded down while count
        // still passes the full byte length.
        short[] output = new short[source.length / 2];
        // count is the full byte length. Implementations step by element size, so for an odd
        // length the last step can read past the array and throw ArrayIndexOutOfBoundsException.
        decodeShorts(source, 0, output, 0, source.length);
        return output;
    }

    /**
     * Decodes a 16-bit signed short array from the source byte array starting at offset.
     *
     * @param source    The source byte array.
     * @param srcOffset The offset to the source byte array.
     * @param dest      The destination short array.
     * @param destOffset The destination array index.
     * @param count     The number of bytes to decode.
     */
    public abstract void decodeShorts(final byte[] source, final int srcOffset, short[] dest, final int destOffset, final int count);

    /**
     * Decodes 16-bit unsigned values to the integer array from the source byte array.
     *
     * @param source The source byte array.
     * @return The integer array of 16-bit unsigned values.
     */
    public int[] toShortInts(final byte[] source) {
        int[] output = new int[source.length / 2];
        decodeShortInts(source, 0, output, 0, source.length);
        return output;
    }

    /**
     * Decodes 16-bit unsigned values to the integer array from the source byte array starting at offset.
     *
     * @param source    The source byte array.
     * @param srcOffset The offset to the source byte array.
     * @param dest      The destination integer array.
     * @param destOffset The destination array index.
     * @param count     The number of bytes to decode.
     */
    public abstract void decodeShortInts(final byte[] source, final int srcOffset, int[] dest, final int destOffset, final int count);

    /**
     * Gets a 32-bit signed int array from the source byte array.
     *
     * @param source The source byte array.
     * @return A 32-bit signed int array.
     */
    public int[] toInts(final byte[] source) {
        // The output holds length / 4 ints; a length not a multiple of 4 makes the final decode
        // step index past source.
        int[] output = new int[source.length / 4];
        decodeInts(source, 0, output, 0, source.length);
        return output;
    }

    /**
     * Gets a 32-bit signed int array from the source byte array starting at offset.
     *
     * @param source    The source byte array.
     * @param srcOffset The offset to the source byte array.
     * @param dest      The destination int array.
     * @param destOffset The destination array index.
     * @param count     The number of bytes to decode.
     */
    public abstract void decodeInts(final byte[] source, final int srcOffset, int[] dest, final int destOffset, final int count);

    /**
     * Gets a 32-bit unsigned int array from the source byte array.
     *
     * @param source The source byte array.
     * @return A 32-bit unsigned int array.
     */
    public long[] toUnsignedInts(final byte[] source) {
        long[] output = new long[source.length / 4];
        decodeUnsignedInts(source, 0, output, 0, source.length);
        return output;
    }

    /**
     * Decodes unsigned 32-bit int values from the source byte array and copies
     * values to the destination array.
     *
     * @param source The source byte array.
     * @param dest   The destination long array.
     */
    public void decodeUnsignedIntsInto(final byte[] source, long[] dest) {
        // The dest array must hold at least source.length / 4 values.
        decodeUnsignedInts(source, 0, dest, 0, source.length);
    }

    /**
     * Decodes 32-bit unsigned int array from the source byte array starting at offset.
     *
     * @param source    The source byte array.
     * @param srcOffset The offset to the source byte array.
     * @param dest      The destination long array.
     * @param destOffset The destination array index.
     * @param count     The number of bytes to decode.
     */
    public abstract void decodeUnsignedInts(final byte[] source, final int srcOffset, long[] dest, final int destOffset, final int count);

    /**
     * Gets a 64-bit signed long array from the source byte array.
     *
     * @param source The source byte array.
     * @return A 64-bit signed long array.
     */
    public long[] toLongs(final byte[] source) {
        long[] output = new long[source.length / 8];
        decodeLongs(source, 0, output, 0, source.length);
        return output;
    }

    /**
     * Decodes 64-bit long values from the source byte array starting at offset.
     *
     * @param source   The source byte array.
     * @param srcOffset The offset to the source byte array.
     * @param dest      The destination long array.
     * @param destOffset The destination array index.
     * @param count    The number of bytes to decode.
     */
    public abstract void decodeLongs(final byte[] source, final int srcOffset, long[] dest, final int destOffset, final int count);

    /**
     * Decodes a 32-bit float array from the source byte array.
     *
     * @param source The source byte array.
     * @return The 32-bit float array.
     */
    public float[] toFloats(final byte[] source) {
        float[] output = new float[source.length / 4];
        decodeFloats(source, 0, output, 0, source.length);
        return output;
    }

    /**
     * Decodes a 32-bit float array from the source byte array starting at offset.
     *
     * @param source     The source byte array.
     * @param srcOffset The offset to the source byte array.
     * @param dest      The destination float array.
     * @param destOffset The destination array index.
     * @param count     The number of bytes to decode.
     */
    public abstract void decodeFloats(final byte[] source, final int srcOffset, float[] dest, final int destOffset, final int count);

    /**
     * Decodes a 64-bit double array from the source byte array.
     *
     * @param source The source byte array.
     * @return The 64-bit double array.
     */
    public double[] toDoubles(final byte[] source) {
        double[] output = new double[source.length / 8];
        decodeDoubles(source, 0, output, 0, source.length);
        return output;
    }

    /**
     * Decodes 64-bit double array from the source byte array starting at offset.
     *
     * @param source    The source byte array.
     * @param srcOffset The offset to the source byte array.
     * @param dest      The destination double array.
     * @param destOffset The destination array index.
     * @param count     The number of bytes to decode.
     */
    public abstract void decodeDoubles(final byte[] source, final int srcOffset, double[] dest, final int destOffset, final int count);

    // endregion

    // region Encode primitives array to byte array

    /**
     * Encodes the 16-bit signed short array values to the destination byte array.
     *
     * @param source The 16-bit signed short array.
     * @param dest   The destination byte array large enough for values.
     */
    public void encodeShortsInto(short[] source, byte[] dest) {
        // count is given in bytes, so dest must hold at least source.length * 2 bytes from offset
        // 0.
        encodeShorts(source, 0, dest, 0, source.length * 2);
    }

    /**
     * Encodes the 16-bit signed short values to the destination byte array.
     *
     * @param source    The 16-bit signed short array.
     * @param srcOffset The offset to the array.
     * @param dest      The destination byte array large enough for values.
     * @param destOffset The offset to the destination byte array.
     * @param count     The number of bytes to encode.
     */
    public abstract void encodeShorts(final short[] source, final int srcOffset, byte[] dest, final int destOffset, final int count);

    /**
     * Encodes the low 16 bits of each integer array value to the destination byte array.
     *
     * @param source The integer array of 16-bit values.
     * @param dest   The destination byte array large enough for values.
     */
    public void encodeShortIntsInto(int[] source, byte[] dest) {
        encodeShortInts(source, 0, dest, 0, source.length * 2);
    }

    /**
     * Encodes the low 16 bits of each integer array value to the destination byte array.
     *
     * @param source    The integer array of 16-bit values.
     * @param srcOffset The offset to the array.
     * @param dest      The destination byte array large enough for values.
     * @param destOffset The offset to the destination byte array.
     * @param count     The number of bytes to encode.
     */
    public abstract void encodeShortInts(final int[] source, final int srcOffset, byte[] dest, final int destOffset, final int count);

    /**
     * Encodes the 32-bit int array values to the destination byte array.
     *
     * @param source The 32-bit int array.
     * @param dest   The destination byte array large enough for values.
     */
    public void encodeIntsInto(int[] source, byte[] dest) {
        // dest needs source.length * 4 bytes; the multiply can overflow int for very large arrays.
        encodeInts(source, 0, dest, 0, source.length * 4);
    }

    /**
     * Encodes the 32-bit int array values to the destination byte array.
     *
     * @param source    The 32-bit int array.
     * @param srcOffset The offset to the array.
     * @param dest      The destination byte array large enough for values.
     * @param destOffset The offset to the destination byte array.
     * @param count     The number of bytes to encode.
     */
    public abstract void encodeInts(final int[] source, final int srcOffset, byte[] dest, final int destOffset, final int count);

    /**
     * Encodes the 16-bit char values to byte array.
     *
     * @param source    The 16-bit char values.
     * @param srcOffset The offset to the char array.
     * @param dest      The destination byte array large enough for values.
     * @param destOffset The offset to the destination byte array.
     * @param count     The number of bytes to encode.
     */
    public abstract void encodeChars(final char[] source, final int srcOffset, byte[] dest, final int destOffset, final int count);

    /**
     * Encodes the 32-bit unsigned int array values to the destination byte array.
     *
     * @param source The 32-bit unsigned int array.
     * @param dest   The destination byte array large enough for values.
     */
    public void encodeUnsignedIntsInto(long[] source, byte[] dest) {
        encodeUnsignedInts(source, 0, dest, 0, source.length * 4);
    }

    /**
     * Encodes the 32-bit unsigned int values to the destination byte array.
     *
     * @param source    The 32-bit unsigned int array.
     * @param srcOffset The offset to the array.
     * @param dest      The destination byte array large enough for values.
     * @param destOffset The offset to the destination byte array.
     * @param count     The number of bytes to encode.
     */
    public abstract void encodeUnsignedInts(final long[] source, final int srcOffset, byte[] dest, final int destOffset, final int count);

    /**
     * Encodes the 64-bit long array values to the destination byte array.
     *
     * @param source The 64-bit long array.
     * @param dest   The destination byte array large enough for values.
     */
    public void encodeLongsInto(long[] source, byte[] dest) {
        // 8 bytes per long, so dest must hold source.length * 8 bytes.
        encodeLongs(source, 0, dest, 0, source.length * 8);
    }

    /**
     * Encodes the 64-bit long array values to the destination byte array.
     *
     * @param source    The 64-bit long array.
     * @param srcOffset The offset to the array.
     * @param dest      The destination byte array large enough for values.
     * @param destOffset The offset to the destination byte array.
     * @param count     The number of bytes to encode.
     */
    public abstract void encodeLongs(final long[] source, final int srcOffset, byte[] dest, final int destOffset, final int count);

    /**
     * Encodes the 32-bit float array values to the destination byte array.
     *
     * @param source The 32-bit float array.
     * @param dest   The destination byte array large enough for values.
     */
    public void encodeFloatsInto(float[] source, byte[] dest) {
        encodeFloats(source, 0, dest, 0, source.length * 4);
    }

    /**
     * Encodes the 32-bit float array values to the destination byte array.
     *
     * @param source    The 32-bit float array.
     * @param srcOffset The offset to the array.
     * @param dest      The destination byte array large enough for values.
     * @param destOffset The offset to the destination byte array.
     * @param count     The number of bytes to encode.
     */
    public abstract void encodeFloats(final float[] source, final int srcOffset, byte[] dest, final int destOffset, final int count);

    /**
     * Encodes the 64-bit double array values to the destination byte array.
     *
     * @param source The 64-bit double array.
     * @param dest   The destination byte array large enough for values.
     */
    public void encodeDoublesInto(double[] source, byte[] dest) {
        encodeDoubles(source, 0, dest, 0, source.length * 8);
    }

    /**
     * Encodes the 64-bit double array values to the destination byte array.
     *
     * @param source    The 64-bit double array.
     * @param srcOffset The offset to the array.
     * @param dest      The destination byte array large enough for values.
     * @param destOffset The offset to the destination byte array.
     * @param count     The number of bytes to encode.
     */
    public abstract void encodeDoubles(final double[] source, final int srcOffset, byte[] dest, final int destOffset, final int count);

    // endregion
}
