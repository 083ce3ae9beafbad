/*
 * Converts between byte arrays and arrays of shorts, ints, unsigned ints, floats and doubles, most
 * significant byte first. Each read method walks the source bytes from offset in steps of the
 * element size and fills destination from destOffset, and each write method does the reverse. In
 * both directions length counts bytes, not elements: a read covers offset up to offset + length,
 * and a write emits length divided by the element size values. Floats and doubles travel as their
 * raw IEEE 754 bit patterns, so a value written and read back keeps its exact bits, NaN payloads
 * included.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.byteorder;

final class BigEndianArrayConverter extends DataConverter {

    /**
     * Each pair of bytes forms one signed short, high byte first, and length is expected to be a
     * multiple of 2. Bytes 0x12 0x34 give 0x1234 (4660), and 0xFF 0xFE give -2.
     */
    @Override
    public void readShorts(byte[] bytes, int offset, short[] destination, int destOffset, int length) {
        int count = offset + length;
        for (int i = offset, j = destOffset; i < count; i += 2, j++) {
            destination[j] = (short) (((bytes[i] & 0xFF) << 8) |
                    (bytes[i + 1] & 0xFF));
        }
    }

    /**
     * Uses the same pairing as readShorts, but the result stays an int with no cast to short, so
     * values range from 0 to 65535. Bytes 0xFF 0xFE give 65534 here instead of -2.
     */
    @Override
    public void readShortsAsInts(byte[] bytes, int offset, int[] destination, int destOffset, int length) {
        int count = offset + length;
        for (int i = offset, j = destOffset; i < count; i += 2, j++) {
            destination[j] = (((bytes[i] & 0xFF) << 8) |
                    (bytes[i + 1] & 0xFF));
        }
    }

    /**
     * Each four bytes form one signed int, high byte first, and length is expected to be a
     * multiple of 4.
     */
    @Override
    public void readInts(byte[] bytes, int offset, int[] destination, int destOffset, int length) {
        int count = offset + length;

        for (int i = offset, j = destOffset; i < count; i += 4, j++) {
            destination[j] = (((bytes[i] & 0xFF) << 24) |
                    ((bytes[i + 1] & 0xFF) << 16) |
                    ((bytes[i + 2] & 0xFF) << 8) |
                    (bytes[i + 3] & 0xFF));
        }
    }

    /**
     * Masking each byte with a long mask keeps the value unsigned, from 0 to 4294967295. Bytes
     * 0xFF 0xFF 0xFF 0xFF give 4294967295, where readInts would give -1.
     */
    @Override
    public void readUnsignedInts(byte[] bytes, int offset, long[] destination, int destOffset, int length) {
        int count = offset + length;

        for (int i = offset, j = destOffset; i < count; i += 4, j++) {
            destination[j] = (((((bytes[i] & 0xFFL) << 24) |
                    ((bytes[i + 1] & 0xFFL) << 16) |
                    ((bytes[i + 2] & 0xFFL) << 8) |
                    (bytes[i + 3] & 0xFFL)) & 0xFFFFFFFFL));
        }
    }

    /**
     * The four bytes are assembled into an int exactly as in readInts, and that bit pattern is
     * then reinterpreted as a float, so bytes 0x3F 0x80 0x00 0x00 give 1.0f.
     */
    @Override
    public void readFloats(byte[] bytes, int offset, float[] destination, int destOffset, int length) {
        int count = offset + length;

        for (int i = offset, j = destOffset; i < count; i += 4, j++) {
            destination[j] = Float.intBitsToFloat(((bytes[i] & 0xFF) << 24) |
                    ((bytes[i + 1] & 0xFF) << 16) |
                    ((bytes[i + 2] & 0xFF) << 8) |
                    (bytes[i + 3] & 0xFF));
        }
    }

    /**
     * Takes eight bytes per value. The long masks keep every byte at its own 8-bit position before
     * the 64-bit pattern is reinterpreted as a double.
     */
    @Override
    public void readDoubles(byte[] bytes, int offset, double[] destination, int destOffset, int length) {
        int count = offset + length;
        for (int i = offset, j = destOffset; i < count; i += 8, j++) {
            destination[j] = Double.longBitsToDouble(
                    ((bytes[i] & 0xFFL) << 56) |
                            ((bytes[i + 1] & 0xFFL) << 48) |
                            ((bytes[i + 2] & 0xFFL) << 40) |
                            ((bytes[i + 3] & 0xFFL) << 32) |
                            ((bytes[i + 4] & 0xFFL) << 24) |
                            ((bytes[i + 5] & 0xFFL) << 16) |
                            ((bytes[i + 6] & 0xFFL) << 8) |
                            (bytes[i + 7] & 0xFFL));
        }
    }

    /**
     * The element count is length / 2, so an odd length drops the remainder: length 5 writes 2
     * shorts (4 bytes). destination needs room for those bytes from offset.
     */
    @Override
    public void writeShorts(short[] source, int sourceOffset, byte[] destination, int offset, int length) {
        int count = sourceOffset + length / 2;
        for (int i = sourceOffset, j = offset; i < count; i++) {
            int tmp = source[i];
            destination[j++] = (byte) ((tmp >>> 8) & 0xFF);
            destination[j++] = (byte) (tmp & 0xFF);
        }
    }

    /**
     * Writes only the low 16 bits of each int, so 0x12345 becomes 0x23 0x45 and the upper bits are
     * lost.
     */
    @Override
    public void writeIntsAs16(int[] source, int sourceOffset, byte[] destination, int offset, int length) {
        int count = sourceOffset + length / 2;
        for (int i = sourceOffset, j = offset; i < count; i++) {
            int tmp = source[i];

            destination[j++] = (byte) (tmp >>> 8);
            destination[j++] = (byte) tmp;
        }
    }

    @Override
    public void writeInts(int[] source, int sourceOffset, byte[] destination, int offset, int length) {
        int count = sourceOffset + length / 4;
        for (int i = sourceOffset, j = offset; i < count; i++) {
            int tmp = source[i];

            destination[j++] = (byte) ((tmp >>> 24) & 0xFF);
            destination[j++] = (byte) ((tmp >>> 16) & 0xFF);
            destination[j++] = (byte) ((tmp >>> 8) & 0xFF);
            destination[j++] = (byte) (tmp & 0xFF);
        }
    }

    /**
     * Writes each char as two bytes, high byte first, like writeShorts, so 'A' (0x0041) becomes
     * 0x00 0x41.
     */
    @Override
    public void writeChars(char[] source, int sourceOffset, byte[] destination, int offset, int length) {
        int count = sourceOffset + length / 2;
        for (int i = sourceOffset, j = offset; i < count; i++) {
            char tmp = source[i];

            destination[j++] = (byte) (tmp >> 8);
            destination[j++] = (byte) tmp;
        }
    }

    /**
     * Writes only the low 32 bits of each long. The mix of >> and >>> shifts gives the same bytes
     * because each result is masked to 8 bits. 4294967295L becomes four 0xFF bytes, the inverse of
     * readUnsignedInts.
     */
    @Override
    public void writeUnsignedInts(long[] source, int sourceOffset, byte[] destination, int offset, int length) {
        int count = sourceOffset + length / 4;

        for (int i = sourceOffset, j = offset; i < count; i++) {
            long tmp = source[i];

            destination[j++] = (byte) ((tmp >>> 24) & 0xFF);
            destination[j++] = (byte) ((tmp >> 16) & 0xFF);
            destination[j++] = (byte) ((tmp >> 8) & 0xFF);
            destination[j++] = (byte) (tmp & 0xFF);
        }
    }

    /**
     * floatToRawIntBits keeps NaN bit patterns unchanged, so writeFloats followed by readFloats
     * restores the exact bits. 1.0f becomes 0x3F 0x80 0x00 0x00.
     */
    @Override
    public void writeFloats(float[] source, int sourceOffset, byte[] destination, int offset, int length) {
        int count = sourceOffset + length / 4;
        for (int i = sourceOffset, j = offset; i < count; i++) {
            int tmp = Float.floatToRawIntBits(source[i]);
            destination[j++] = (byte) ((tmp >> 24) & 0xFF);
            destination[j++] = (byte) ((tmp >> 16) & 0xFF);
            destination[j++] = (byte) ((tmp >> 8) & 0xFF);
            destination[j++] = (byte) (tmp & 0xFF);
        }
    }

    /**
     * Writes eight bytes per double, high byte first, so length / 8 values are written.
     */
    @Override
    public void writeDoubles(double[] source, int sourceOffset, byte[] destination, int offset, int length) {
        int count = sourceOffset + length / 8;
        for (int i = sourceOffset, j = offset; i < count; i++) {
            long tmp = Double.doubleToRawLongBits(source[i]);
            destination[j++] = (byte) ((tmp >>> 56) & 0xFF);
            destination[j++] = (byte) ((tmp >> 48) & 0xFF);
            destination[j++] = (byte) ((tmp >> 40) & 0xFF);
            destination[j++] = (byte) ((tmp >> 32) & 0xFF);
            destination[j++] = (byte) ((tmp >> 24) & 0xFF);
            destination[j++] = (byte) ((tmp >> 16) & 0xFF);
            destination[j++] = (byte) ((tmp >> 8) & 0xFF);
            destination[j++] = (byte) tmp;
        }
    }
}
