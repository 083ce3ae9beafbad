/*
 * Defines the array-level byte order conversion API. Subclasses supply the offset-based decode and
 * encode loops, and this class adds allocating and whole-array helpers that work out sizes and
 * call them. Two shared instances, one per byte order, sit in static fields, so callers pick an
 * order once and use the same methods for either. Decoding helpers take or derive a byte count and
 * allocate count divided by the element width. Encoding helpers allocate or fill a byte array of a
 * given byte length and pass that length down, so the subclass reads length divided by the width
 * elements. The helpers themselves hold no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder;

public abstract class TypeCast {
    // Shared converters, one per byte order

    public static final TypeCast littleEndian = new LittleEndianConverter();
    /**
     * Both fields are final and are created once, when TypeCast is initialised. littleEndian
     * dispatches to the LittleEndianConverter loops.
     */
    public static final TypeCast bigEndian = new BigEndianArrayConverter();

    /**
     * Decodes the whole buffer into buf.length / 2 shorts. buf.length is expected to be even, so
     * an 8-byte buffer yields four shorts.
     */
    public short[] toShorts(byte[] buf) {
        short[] retVal = new short[buf.length / 2];

        decodeShorts(buf, 0, retVal, 0, buf.length);
        return retVal;
    }

    /**
     * offset and count are in bytes. count / 2 shorts are decoded from buf at offset into a new
     * array starting at index 0.
     */
    public short[] toShorts(byte[] buf, int offset, int count) {
        short[] retVal = new short[count / 2];

        decodeShorts(buf, offset, retVal, 0, count);
        return retVal;
    }

    /**
     * Fills dest from the start of buf. dest needs at least buf.length / 2 slots, or the subclass
     * loop writes past its end.
     */
    public void decodeShorts(byte[] buf, short[] dest) {
        decodeShorts(buf, 0, dest, 0, buf.length);
    }

    /**
     * Every short-decoding helper above calls this. count is measured in bytes of buf, not in
     * shorts.
     */
    public abstract void decodeShorts(byte[] buf, int srcOffset, short[] dest, int destOffset, int count);

    /**
     * Unsigned variant: each 16-bit value comes back in an int, so results range from 0 to 65535
     * instead of going negative.
     */
    public int[] toUnsignedShorts(byte[] buf) {
        int[] retVal = new int[buf.length / 2];

        decodeUnsignedShorts(buf, 0, retVal, 0, buf.length);
        return retVal;
    }

    public int[] toUnsignedShorts(byte[] buf, int offset, int count) {
        int[] retVal = new int[count / 2];

        decodeUnsignedShorts(buf, offset, retVal, 0, count);
        return retVal;
    }

    public void decodeUnsignedShorts(byte[] buf, int[] dest) {
        decodeUnsignedShorts(buf, 0, dest, 0, buf.length);
    }

    public abstract void decodeUnsignedShorts(byte[] buf, int srcOffset, int[] dest,
                                         		   int destOffset, int count);

    /**
     * Four bytes per int, so a 12-byte buffer yields three ints.
     */
    public int[] toInts(byte[] buf) {
        int[] retVal = new int[buf.length / 4];

        decodeInts(buf, 0, retVal, 0, buf.length);
        return retVal;
    }

    public int[] toInts(byte[] buf, int offset, int count) {
        int[] retVal = new int[count / 4];

        decodeInts(buf, offset, retVal, 0, count);
        return retVal;
    }

    public void decodeInts(byte[] buf, int[] dest) {
        decodeInts(buf, 0, dest, 0, buf.length);
    }

    public abstract void decodeInts(byte[] buf, int srcOffset, int[] dest, int destOffset, int count);

    /**
     * Uses the same two-byte width as toShorts, but the results are UTF-16 code units.
     */
    public char[] toChars(byte[] buf) {
        char[] retVal = new char[buf.length / 2];

        decodeChars(buf, 0, retVal, 0, buf.length);
        return retVal;
    }

    public char[] toChars(byte[] buf, int offset, int count) {
        char[] retVal = new char[count / 2];

        decodeChars(buf, offset, retVal, 0, count);
        return retVal;
    }

    public void decodeChars(byte[] buf, char[] dest) {
        decodeChars(buf, 0, dest, 0, buf.length);
    }

    public abstract void decodeChars(byte[] buf, int srcOffset, char[] dest, int destOffset, int count);

    /**
     * Each unsigned 32-bit value needs a long, so the result is a long[] sized buf.length / 4, not
     * buf.length / 8.
     */
    public long[] toUnsignedInts(byte[] buf) {
        long[] retVal = new long[buf.length / 4];

        decodeUnsignedInts(buf, 0, retVal, 0, buf.length);
        return retVal;
    }

    public long[] toUnsignedInts(byte[] buf, int offset, int count) {
        long[] retVal = new long[count / 4];

        decodeUnsignedInts(buf, offset, retVal, 0, count);
        return retVal;
    }

    public void decodeUnsignedInts(byte[] buf, long[] dest) {
        decodeUnsignedInts(buf, 0, dest, 0, buf.length);
    }

    public abstract void decodeUnsignedInts(byte[] buf, int srcOffset, long[] dest,
                                         		 int destOffset, int count);

    /**
     * Eight bytes per long, so a 16-byte buffer yields two values.
     */
    public long[] toLongs(byte[] buf) {
        long[] retVal = new long[buf.length / 8];

        decodeLongs(buf, 0, retVal, 0, buf.length);
        return retVal;
    }

    public long[] toLongs(byte[] buf, int offset, int count) {
        long[] retVal = new long[count / 8];

        decodeLongs(buf, offset, retVal, 0, count);
        return retVal;
    }

    public void decodeLongs(byte[] buf, long[] dest) {
        decodeLongs(buf, 0, dest, 0, buf.length);
    }

    public abstract void decodeLongs(byte[] buf, int srcOffset, long[] dest, int destOffset, int count);

    /**
     * The float and double helpers size their arrays at 4 and 8 bytes per element, matching the
     * int and long helpers.
     */
    public float[] toFloats(byte[] buf) {
        float[] retVal = new float[buf.length / 4];

        decodeFloats(buf, 0, retVal, 0, buf.length);
        return retVal;
    }

    public float[] toFloats(byte[] buf, int offset, int count) {
        float[] retVal = new float[count / 4];

        decodeFloats(buf, offset, retVal, 0, count);
        return retVal;
    }

    public void decodeFloats(byte[] buf, float[] dest) {
        decodeFloats(buf, 0, dest, 0, buf.length);
    }

    public abstract void decodeFloats(byte[] buf, int srcOffset, float[] dest,
                                         	   int destOffset, int count);

    public double[] toDoubles(byte[] buf) {
        double[] retVal = new double[buf.length / 8];

        decodeDoubles(buf, 0, retVal, 0, buf.length);
        return retVal;
    }

    public double[] toDoubles(byte[] buf, int offset, int count) {
        double[] retVal = new double[count / 8];

        decodeDoubles(buf, offset, retVal, 0, count);
        return retVal;
    }

    public void decodeDoubles(byte[] buf, double[] dest) {
        decodeDoubles(buf, 0, dest, 0, buf.length);
    }

    public abstract void decodeDoubles(byte[] buf, int srcOffset, double[] dest,
                                         	    int destOffset, int count);

    /**
     * Encodes every element. The byte array is twice the short count, and its full length is
     * passed as the byte length, so all shorts are written.
     */
    public byte[] toBytes(short[] array) {
        byte[] data = new byte[array.length * 2];
        encodeShorts(array, 0, data, 0, data.length);
        return data;
    }

    /**
     * Here length is the size of the returned byte array, not a number of shorts. Length 6 encodes
     * the three shorts data[start] to data[start + 2].
     */
    public byte[] toBytes(short[] data, int start, int length) {
        byte[] buf = new byte[length];
        encodeShorts(data, start, buf, 0, buf.length);
        return buf;
    }

    /**
     * Writes data.length * 2 bytes starting at dest[0], so dest must be at least that long.
     */
    public void encodeShorts(short[] data, byte[] dest) {
        encodeShorts(data, 0, dest, 0, data.length * 2);
    }

    /**
     * length is a byte count; the little-endian implementation reads length / 2 shorts starting at
     * srcOffset and writes from destOffset.
     */
    public abstract void encodeShorts(short[] data, int srcOffset, byte[] dest,
                                                 int destOffset, int length);

    /**
     * Encodes each int as a 16-bit value, so the output has two bytes per int, not four.
     */
    public byte[] toShortBytes(int[] data) {
        byte[] buf = new byte[data.length * 2];
        encodeShortsFromInts(data, 0, buf, 0, buf.length);
        return buf;
    }

    /**
     * count is the output size in bytes, so count / 2 ints starting at start are encoded.
     */
    public byte[] toShortBytes(int[] data, int start, int count) {
        byte[] buf = new byte[count];
        encodeShortsFromInts(data, start, buf, 0, buf.length);
        return buf;
    }

    public void encodeShortsFromInts(int[] data, byte[] dest) {
        encodeShortsFromInts(data, 0 , dest, 0, data.length * 2);
    }

    public abstract void encodeShortsFromInts(int[] data, 	int srcOffset, byte[] dest,
                                                            	int destOffset, int length);

    /**
     * Four bytes per int. In the overload below, length is the byte length, so length 8 encodes
     * two ints.
     */
    public byte[] toIntBytes(int[] data) {
        byte[] buf = new byte[data.length * 4];
        encodeInts(data, 0, buf, 0, buf.length);
        return buf;
    }

    public byte[] toIntBytes(int[] data, int start, int length) {
        byte[] buf = new byte[length];
        encodeInts(data, start, buf, 0, buf.length);
        return buf;
    }

    public void encodeInts(int[] data, byte[] dest) {
        encodeInts(data, 0, dest, 0, data.length * 4);
    }

    public abstract void encodeInts(int[] data, int offset, byte[] dest, int destOffset, int length);

    /**
     * Two bytes per char, so the buffer is twice the char count.
     */
    public byte[] toCharBytes(char[] data) {
        byte[] buf = new byte[data.length * 2];
        encodeChars(data, 0, buf, 0, buf.length);
        return buf;
    }

    public byte[] toCharBytes(char[] data, int start, int length) {
        byte[] buf = new byte[length];
        encodeChars(data, start, buf, 0, buf.length);
        return buf;
    }

    public void encodeChars(char[] data, byte[] dest) {
        encodeChars(data, 0, dest, 0, data.length * 2);
    }

    public abstract void encodeChars(char[] data, int srcOffset, byte[] dest, int destOffset, int length);

    /**
     * Unsigned ints are carried in longs but written as four bytes each, so the buffer is
     * data.length * 4, not * 8.
     */
    public byte[] toUnsignedIntBytes(long[] data) {
        byte[] buf = new byte[data.length * 4];
        encodeUnsignedInts(data, 0, buf, 0, buf.length);
        return buf;
    }

    public byte[] toUnsignedIntBytes(long[] data, int start, int length) {
        byte[] buf = new byte[length];
        encodeUnsignedInts(data, start, buf, 0, buf.length);
        return buf;
    }

    public void encodeUnsignedInts(long[] data, byte[] dest) {
        encodeUnsignedInts(data, 0, dest, 0, data.length * 4);
    }

    public abstract void encodeUnsignedInts(long[] data, int offset, byte[] dest, int destOffset, 	int length);

    /**
     * Eight bytes per long, so three longs produce a 24-byte array.
     */
    public byte[] toLongBytes(long[] data) {
        byte[] buf = new byte[data.length * 8];
        encodeLongs(data, 0, buf, 0, buf.length);
        return buf;
    }

    public byte[] toLongBytes(long[] data, int start, int length) {
        byte[] buf = new byte[length];
        encodeLongs(data, start, buf, 0, buf.length);
        return buf;
    }

    public void encodeLongs(long[] data, byte[] dest) {
        encodeLongs(data, 0, dest, 0, data.length * 8);
    }

    public abstract void encodeLongs(long[] data, int offset, byte[] dest, int destOffset, int length);

    /**
     * Floats take four bytes and doubles eight, mirroring the int and long helpers.
     */
    public byte[] toFloatBytes(float[] data) {
        byte[] buf = new byte[data.length * 4];
        encodeFloats(data, 0, buf, 0, buf.length);
        return buf;
    }

    public byte[] toFloatBytes(float[] data, int start, int length) {
        byte[] buf = new byte[length];
        encodeFloats(data, start, buf, 0, buf.length);
        return buf;
    }

    public void encodeFloats(float[] data, byte[] dest) {
        encodeFloats(data, 0, dest, 0, data.length * 4);
    }

    public abstract void encodeFloats(float[] data, int offset, byte[] dest, int destOffset, int length);

    public byte[] toDoubleBytes(double[] data) {
        byte[] buf = new byte[data.length * 8];
        encodeDoubles(data, 0, buf, 0, buf.length);
        return buf;
    }

    public byte[] toDoubleBytes(double[] data, int start, int length) {
        byte[] buf = new byte[length];
        encodeDoubles(data, start, buf, 0, buf.length);
        return buf;
    }

    /**
     * Writes data.length * 8 bytes starting at dest[0].
     */
    public void encodeDoubles(double[] data, byte[] dest) {
        encodeDoubles(data, 0, dest, 0, data.length * 8);
    }

    /**
     * As with every encode method here, length counts bytes to write, so the element count is
     * length / 8.
     */
    public abstract void encodeDoubles(double[] data, int offset, byte[] dest, int destOffset, int length);
}
