/*
 * Implements the big-endian variant of PrimitiveArrayConverter: the decode methods turn runs of
 * bytes into short, int, long, float or double arrays with the most significant byte first, and
 * the encode methods write those arrays back in the same order. Every method takes count as a
 * number of bytes, not elements, which is why the base class helpers pass source.length when
 * decoding and source.length times the element width when encoding. Decoders walk the source by
 * the element width and write one element per step, and encoders walk elements and write width
 * bytes per step, advancing dst themselves.
 */
package com.belvovio.metadata.internal.bytes2;

final class BigEndianArrayConverter extends PrimitiveArrayConverter {
    @Override
    public void decodeShorts(byte[] source, int srcOffset, short[] dest, int destOffset, int count) {
        // The loop bound is a byte position (srcOffset plus count), so with count 6 three shorts
        // are produced from bytes srcOffset to srcOffset+5.
        int byteCount = srcOffset + count;
        for (int src = srcOffset, dst = destOffset; src < byteCount; src += 2, dst++) {
            // Each byte is masked with 0xff before shifting because Java bytes are signed; without
            // it byte 0x80 would widen to 0xFFFFFF80 and set the high bits of the result.
            dest[dst] = (short) ((source[src] & 0xff) << 8 | (source[src + 1] & 0xff));
        }
    }

    @Override
    public void decodeShortInts(byte[] source, int srcOffset, int[] dest, int destOffset, int count) {
        int byteCount = srcOffset + count;
        for (int src = srcOffset, dst = destOffset; src < byteCount; src += 2, dst++) {
            // Unlike decodeShorts the result is not cast to short, so bytes FF FF yield 65535
            // rather than -1.
            dest[dst] = ((source[src] & 0xff) << 8 | (source[src + 1] & 0xff));
        }
    }

    @Override
    public void decodeInts(byte[] source, int srcOffset, int[] dest, int destOffset, int count) {
        int byteCount = srcOffset + count;
        for (int src = srcOffset, dst = destOffset; src < byteCount; src += 4, dst++) {
            dest[dst] = ((source[src] & 0xff) << 24
                    | (source[src + 1] & 0xff) << 16
                    | (source[src + 2] & 0xff) << 8
                    | (source[src + 3] & 0xff));
        }
    }

    @Override
    public void decodeUnsignedInts(byte[] source, int srcOffset, long[] dest, int destOffset, int count) {
        int byteCount = srcOffset + count;
        for (int src = srcOffset, dst = destOffset; src < byteCount; src += 4, dst++) {
            // The four bytes are first combined as an int, which may be negative, then masked to
            // 32 bits after widening; bytes FF FF FF FF give int -1, long -1, then 4294967295.
            dest[dst] = (long) ((source[src] & 0xFF) << 24
                    | (source[src + 1] & 0xFF) << 16
                    | (source[src + 2] & 0xFF) << 8
                    | (source[src + 3] & 0xFF)
            ) & 0xFFFFFFFFL;
        }
    }

    @Override
    public void decodeLongs(byte[] source, int srcOffset, long[] dest, int destOffset, int count) {
        int byteCount = srcOffset + count;
        for (int src = srcOffset, dst = destOffset; src < byteCount; src += 8, dst++) {
            // Each byte is widened to long before the shift, because an int shift uses only the
            // low five bits of the distance, so an int shifted by 56 would move only 24 places.
            dest[dst] = (long) (source[src] & 0xFF) << 56
                    | (long) (source[src + 1] & 0xFF) << 48
                    | (long) (source[src + 2] & 0xFF) << 40
                    | (long) (source[src + 3] & 0xFF) << 32
                    | (long) (source[src + 4] & 0xFF) << 24
                    | (long) (source[src + 5] & 0xFF) << 16
                    | (long) (source[src + 6] & 0xFF) << 8
                    | (long) (source[src + 7] & 0xFF);
        }
    }

    @Override
    public void decodeFloats(byte[] source, int srcOffset, float[] dest, int destOffset, int count) {
        int byteCount = srcOffset + count;
        for (int src = srcOffset, dst = destOffset; src < byteCount; src += 4, dst++) {
            // The assembled bits go through Float.intBitsToFloat unchanged, so NaN payloads
            // written by encodeFloats with raw bits come back bit for bit.
            dest[dst] = Float.intBitsToFloat((source[src] & 0xff) << 24
                    | (source[src + 1] & 0xff) << 16
                    | (source[src + 2] & 0xff) << 8
                    | (source[src + 3] & 0xff));
        }
    }

    @Override
    public void decodeDoubles(byte[] source, int srcOffset, double[] dest, int destOffset, int count) {
        int byteCount = srcOffset + count;
        for (int src = srcOffset, dst = destOffset; src < byteCount; src += 8, dst++) {
            dest[dst] = Double.longBitsToDouble(
                    ((long) (source[src] & 0xFF) << 56)
                            | ((long) (source[src + 1] & 0xFF) << 48)
                            | ((long) (source[src + 2] & 0xFF) << 40)
                            | ((long) (source[src + 3] & 0xFF) << 32)
                            | ((long) (source[src + 4] & 0xFF) << 24)
                            | ((long) (source[src + 5] & 0xFF) << 16)
                            | ((long) (source[src + 6] & 0xFF) << 8)
                            | ((long) (source[src + 7] & 0xFF))
            );
        }
    }

    @Override
    public void encodeShorts(short[] source, int srcOffset, byte[] dest, int destOffset, int count) {
        // The element limit is count divided by 2 with integer division, so an odd byte count
        // drops the trailing half value: count 11 encodes 5 shorts into 10 bytes.
        int shortCount = srcOffset + (count / 2);
        for (int src = srcOffset, dst = destOffset; src < shortCount; src++) {
            short value = source[src];
            // The short is promoted to an int with sign extension, but the byte cast keeps only
            // the low eight bits, so the extended bits never reach the output.
            dest[dst++] = (byte) ((value >>> 8) & 0xff);
            dest[dst++] = (byte) (value & 0xff);
        }
    }

    @Override
    public void encodeShortInts(int[] source, int srcOffset, byte[] dest, int destOffset, int count) {
        int intCount = srcOffset + (count / 2);
        for (int src = srcOffset, dst = destOffset; src < intCount; src++) {
            int value = source[src];
            // Only the low 16 bits of each int are written; 0x12345 encodes as bytes 23 45, and
            // the 1 above them is lost.
            dest[dst++] = (byte) (value >>> 8);
            dest[dst++] = (byte) value;
        }
    }

    @Override
    public void encodeInts(int[] source, int srcOffset, byte[] dest, int destOffset, int count) {
        int intCount = srcOffset + (count / 4);
        for (int src = srcOffset, dst = destOffset; src < intCount; src++) {
            int value = source[src];
            dest[dst++] = (byte) ((value >>> 24) & 0xff);
            dest[dst++] = (byte) ((value >>> 16) & 0xff);
            dest[dst++] = (byte) ((value >>> 8) & 0xff);
            dest[dst++] = (byte) (value & 0xff);
        }
    }

    @Override
    public void encodeChars(char[] source, int srcOffset, byte[] dest, int destOffset, int count) {
        int charCount = srcOffset + (count / 2);
        for (int src = srcOffset, dst = destOffset; src < charCount; src++) {
            char value = source[src];
            // A char is unsigned, so the signed shift here gives the same bytes as an unsigned one
            // would.
            dest[dst++] = (byte) (value >> 8);
            dest[dst++] = (byte) value;
        }
    }

    @Override
    public void encodeUnsignedInts(long[] source, int srcOffset, byte[] dest, int destOffset, int count) {
        int longCount = srcOffset + (count / 4);
        for (int src = srcOffset, dst = destOffset; src < longCount; src++) {
            long value = source[src];
            // Only the low 32 bits of each long are written, matching the range that
            // decodeUnsignedInts produces; 4294967295 encodes as FF FF FF FF.
            dest[dst++] = (byte) ((value >>> 24) & 0xFF);
            dest[dst++] = (byte) ((value >>> 16) & 0xFF);
            dest[dst++] = (byte) ((value >>> 8) & 0xFF);
            dest[dst++] = (byte) ((value) & 0xFF);
        }
    }

    @Override
    public void encodeLongs(long[] source, int srcOffset, byte[] dest, int destOffset, int count) {
        int longCount = srcOffset + (count / 8);
        for (int src = srcOffset, dst = destOffset; src < longCount; src++) {
            long value = source[src];
            dest[dst++] = (byte) ((value >>> 56) & 0xFF);
            // After the first byte the shifts are signed, but masking with 0xFF keeps only the
            // eight bits wanted, so the sign fill never appears in the output.
            dest[dst++] = (byte) ((value >> 48) & 0xFF);
            dest[dst++] = (byte) ((value >> 40) & 0xFF);
            dest[dst++] = (byte) ((value >> 32) & 0xFF);
            dest[dst++] = (byte) ((value >> 24) & 0xFF);
            dest[dst++] = (byte) ((value >> 16) & 0xFF);
            dest[dst++] = (byte) ((value >> 8) & 0xFF);
            dest[dst++] = (byte) (value);
        }
    }

    @Override
    public void encodeFloats(float[] source, int srcOffset, byte[] dest, int destOffset, int count) {
        int floatCount = srcOffset + (count / 4);
        for (int src = srcOffset, dst = destOffset; src < floatCount; src++) {
            // Raw bits are used so that each NaN keeps its exact bit pattern instead of being
            // folded into one canonical NaN.
            int bits = Float.floatToRawIntBits(source[src]);
            dest[dst++] = (byte) ((bits >> 24) & 0xFF);
            dest[dst++] = (byte) ((bits >> 16) & 0xFF);
            dest[dst++] = (byte) ((bits >> 8) & 0xFF);
            dest[dst++] = (byte) (bits & 0xFF);
        }
    }

    @Override
    public void encodeDoubles(double[] source, int srcOffset, byte[] dest, int destOffset, int count) {
        int doubleCount = srcOffset + (count / 8);
        for (int src = srcOffset, dst = destOffset; src < doubleCount; src++) {
            long bits = Double.doubleToRawLongBits(source[src]);
            dest[dst++] = (byte) ((bits >>> 56) & 0xFF);
            dest[dst++] = (byte) ((bits >> 48) & 0xFF);
            dest[dst++] = (byte) ((bits >> 40) & 0xFF);
            dest[dst++] = (byte) ((bits >> 32) & 0xFF);
            dest[dst++] = (byte) ((bits >> 24) & 0xFF);
            dest[dst++] = (byte) ((bits >> 16) & 0xFF);
            dest[dst++] = (byte) ((bits >> 8) & 0xFF);
            dest[dst++] = (byte) ((bits));
        }
    }
}
