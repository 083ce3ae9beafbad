/*
 * Converts between byte arrays and primitive arrays in big-endian order, most significant byte
 * first, with one decode loop and one encode loop per element type. Every method takes a byte
 * offset, an element offset and a length counted in bytes. Decode loops stop when the byte index
 * reaches pos + length, while encode loops divide length by the element size to get the element
 * count. No state is kept between calls, and the caller sizes both arrays.
 */
package com.belvovio.metadata.internal.endian;

final class ArrayConverter extends ByteArrayConverter {
    /**
     * Reads each pair of bytes into a signed short, so 0x12, 0x34 becomes 0x1234 and 0xFF, 0xFF
     * becomes -1 after the cast. length is expected to be even, because each step also reads arr[i
     * + 1].
     */
    @Override
    public void decodeShorts(byte[] arr, int pos, short[] shorts, int shPos, int length) {
        int limit = pos + length;
        for (int i = pos, j = shPos; i < limit; i += 2, ++j) {
            // Each byte is masked with 0xFF before the shift so that a negative byte such as 0x80
            // adds 0x80, not the sign-extended 0xFFFFFF80.
            shorts[j] = (short) (((arr[i] & 0xFF) << 8) | (arr[i + 1] & 0xFF));
        }
    }

    /**
     * Uses the same two-byte decode as decodeShorts but has no cast to short, so the ints hold
     * unsigned values from 0 to 65535; 0xFF, 0xFF gives 65535.
     */
    @Override
    public void decodeIntsFromShorts(byte[] arr, int pos, int[] shorts, int shPos, int length) {
        int limit = pos + length;
        for (int i = pos, j = shPos; i < limit; i += 2, ++j) {
            shorts[j] = (((arr[i] & 0xFF) << 8) | (arr[i + 1] & 0xFF));
        }
    }

    /**
     * Builds one int from every four bytes, with the first byte in the top eight bits; length is
     * expected to be a multiple of 4.
     */
    @Override
    public void decodeInts(byte[] arr, int pos, int[] ints, int inPos, int length) {
        int limit = pos + length;
        for (int i = pos, j = inPos; i < limit; i += 4, ++j) {
            ints[j] = ((arr[i] & 0xFF) << 24) |
                    ((arr[i + 1] & 0xFF) << 16) |
                    ((arr[i + 2] & 0xFF) << 8) |
                    (arr[i + 3] & 0xFF);
        }
    }

    @Override
    public void decodeChars(byte[] arr, int pos, char[] chars, int chPos, int length) {
        int limit = pos + length;
        for (int i = pos, j = chPos; i < limit; i += 2, ++j) {
            chars[j] = (char) (((arr[i] & 0xFF) << 8) | (arr[i + 1] & 0xFF));
        }
    }

    /**
     * Reads four bytes per element as an unsigned 32-bit value, so 0xFF, 0xFF, 0xFF, 0xFF yields
     * 4294967295 rather than -1. Each byte is cast to long first, so a shift by 24 cannot make the
     * result negative.
     */
    @Override
    public void decodeLongsFromInts(byte[] arr, int pos, long[] longs, int lnPos, int length) {
        int limit = pos + length;
        for (int i = pos, j = lnPos; i < limit; i += 4, ++j) {
            longs[j] = (((((long) arr[i] & 0xFF) << 24) |
                    (((long) arr[i + 1] & 0xFF) << 16) |
                    (((long) arr[i + 2] & 0xFF) << 8) |
                    ((long) arr[i + 3] & 0xFF)) & 0xFFFFFFFFL);
        }
    }

    /**
     * Each byte is widened to long before it is shifted, because an int shifted by 56 would move
     * only 56 mod 32 = 24 bits.
     */
    @Override
    public void decodeLongs(byte[] arr, int pos, long[] longs, int lnPos, int length) {
        int limit = pos + length;
        for (int i = pos, j = lnPos; i < limit; i += 8, ++j) {
            longs[j] = (((long) arr[i] & 0xFF) << 56) |
                    (((long) arr[i + 1] & 0xFF) << 48) |
                    (((long) arr[i + 2] & 0xFF) << 40) |
                    (((long) arr[i + 3] & 0xFF) << 32) |
                    (((long) arr[i + 4] & 0xFF) << 24) |
                    (((long) arr[i + 5] & 0xFF) << 16) |
                    (((long) arr[i + 6] & 0xFF) << 8) |
                    (((long) arr[i + 7] & 0xFF));
        }
    }

    /**
     * Assembles the 32 bits as decodeInts does, then reinterprets them with Float.intBitsToFloat.
     */
    @Override
    public void decodeFloats(byte[] arr, int pos, float[] floats, int flPos, int length) {
        int limit = pos + length;
        for (int i = pos, j = flPos; i < limit; i += 4, ++j) {
            int iValue = ((arr[i] & 0xFF) << 24) |
                    ((arr[i + 1] & 0xFF) << 16) |
                    ((arr[i + 2] & 0xFF) << 8) |
                    (arr[i + 3] & 0xFF);
            floats[j] = Float.intBitsToFloat(iValue);
        }
    }

    @Override
    public void decodeDoubles(byte[] arr, int pos, double[] doubles, int dblPos, int length) {
        int limit = pos + length;
        for (int i = pos, j = dblPos; i < limit; i += 8, ++j) {
            long lValue = (((long) arr[i] & 0xFF) << 56) |
                    (((long) arr[i + 1] & 0xFF) << 48) |
                    (((long) arr[i + 2] & 0xFF) << 40) |
                    (((long) arr[i + 3] & 0xFF) << 32) |
                    (((long) arr[i + 4] & 0xFF) << 24) |
                    (((long) arr[i + 5] & 0xFF) << 16) |
                    (((long) arr[i + 6] & 0xFF) << 8) |
                    (((long) arr[i + 7] & 0xFF));
            doubles[j] = Double.longBitsToDouble(lValue);
        }
    }

    /**
     * Writes length / 2 shorts, so a length of 5 writes two shorts and leaves the fifth byte
     * untouched.
     */
    @Override
    public void encodeShorts(short[] shorts, int shPos, byte[] arr, int pos, int length) {
        int limit = shPos + (length / 2);
        for (int i = shPos, j = pos; i < limit; ++i) {
            short v = shorts[i];
            // The short is sign-extended to int before >>>, and the mask and the byte cast keep
            // only its original high byte.
            arr[j++] = (byte) (v >>> 8 & 0xFF);
            arr[j++] = (byte) (v & 0xFF);
        }
    }

    /**
     * Writes only the low 16 bits of each int, so 65536 gives the same bytes as 0; this is the
     * inverse of decodeIntsFromShorts.
     */
    @Override
    public void encodeIntsAsShorts(int[] ints, int inPos, byte[] arr, int pos, int length) {
        int limit = inPos + (length / 2);
        for (int i = inPos, j = pos; i < limit; ++i) {
            int v = ints[i];
            arr[j++] = (byte) (v >>> 8);
            arr[j++] = (byte) (v);
        }
    }

    @Override
    public void encodeInts(int[] ints, int inPos, byte[] arr, int pos, int length) {
        int limit = inPos + (length / 4);
        for (int i = inPos, j = pos; i < limit; ++i) {
            int v = ints[i];
            arr[j++] = (byte) (v >>> 24 & 0xFF);
            arr[j++] = (byte) (v >>> 16 & 0xFF);
            arr[j++] = (byte) (v >>> 8 & 0xFF);
            arr[j++] = (byte) (v);
        }
    }

    @Override
    public void encodeChars(char[] chars, int chPos, byte[] arr, int pos, int length) {
        int limit = chPos + (length / 2);
        for (int i = chPos, j = pos; i < limit; ++i) {
            char v = chars[i];
            arr[j++] = (byte) (v >> 8);
            arr[j++] = (byte) (v);
        }
    }

    /**
     * Writes the low 32 bits of each long and drops the rest, so 4294967296 encodes like 0; this
     * is the inverse of decodeLongsFromInts.
     */
    @Override
    public void encodeLongsAsInts(long[] longs, int lnPos, byte[] arr, int pos, int length) {
        int limit = lnPos + (length / 4);
        for (int i = lnPos, j = pos; i < limit; ++i) {
            long v = longs[i];
            arr[j++] = (byte) ((v >>> 24) & 0xFFL);
            arr[j++] = (byte) ((v >>> 16) & 0xFFL);
            arr[j++] = (byte) ((v >>> 8) & 0xFFL);
            arr[j++] = (byte) ((v) & 0xFFL);
        }

    }

    /**
     * Mixing >> and >>> gives the same bytes here, because every shifted value is cut to its
     * lowest eight bits.
     */
    @Override
    public void encodeLongs(long[] longs, int lnPos, byte[] arr, int pos, int length) {
        int limit = lnPos + (length / 8);
        for (int i = lnPos, j = pos; i < limit; ++i) {
            long v = longs[i];
            arr[j++] = (byte) ((v >>> 56) & 0xFFL);
            arr[j++] = (byte) ((v >> 48) & 0xFFL);
            arr[j++] = (byte) ((v >> 40) & 0xFFL);
            arr[j++] = (byte) ((v >> 32) & 0xFFL);
            arr[j++] = (byte) ((v >> 24) & 0xFFL);
            arr[j++] = (byte) ((v >> 16) & 0xFFL);
            arr[j++] = (byte) ((v >> 8) & 0xFFL);
            arr[j++] = (byte) ((v));
        }
    }

    /**
     * floatToRawIntBits keeps the exact bit pattern, including a non-canonical NaN, and the bits
     * are then written as encodeInts writes them.
     */
    @Override
    public void encodeFloats(float[] floats, int flPos, byte[] arr, int pos, int length) {
        int limit = flPos + (length / 4);
        for (int i = flPos, j = pos; i < limit; ++i) {
            int v = Float.floatToRawIntBits(floats[i]);
            arr[j++] = (byte) ((v >> 24) & 0xFF);
            arr[j++] = (byte) ((v >> 16) & 0xFF);
            arr[j++] = (byte) ((v >> 8) & 0xFF);
            arr[j++] = (byte) ((v) & 0xFF);
        }
    }

    @Override
    public void encodeDoubles(double[] doubles, int dblPos, byte[] arr, int pos, int length) {
        int limit = dblPos + (length / 8);
        for (int i = dblPos, j = pos; i < limit; ++i) {
            long v = Double.doubleToRawLongBits(doubles[i]);
            arr[j++] = (byte) ((v >>> 56) & 0xFFL);
            arr[j++] = (byte) ((v >> 48) & 0xFFL);
            arr[j++] = (byte) ((v >> 40) & 0xFFL);
            arr[j++] = (byte) ((v >> 32) & 0xFFL);
            arr[j++] = (byte) ((v >> 24) & 0xFFL);
            arr[j++] = (byte) ((v >> 16) & 0xFFL);
            arr[j++] = (byte) ((v >> 8) & 0xFFL);
            arr[j++] = (byte) ((v));
        }
    }
}
