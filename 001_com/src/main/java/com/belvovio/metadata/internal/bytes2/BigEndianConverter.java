package com.belvovio.metadata.internal.bytes2;

/**
 * Big-endian data converter.
 */
final class BigEndianConverter implements ByteConverters.ByteConverter {
    // region Write primitive data

    /**
     * Writes the specified char value to the destination byte array starting at offset.
     *
     * @param value  The char value.
     * @param dest   The destination byte array.
     * @param offset The offset to the destination byte array.
     */
    @Override
    public void writeChar(char value, byte[] dest, int offset) {
        // The high byte goes first at offset; the caller must leave room for offset + 1.
        dest[offset] = (byte) (value >>> 8);
        dest[offset + 1] = (byte) (value);
    }

    /**
     * Writes the specified short value to the destination byte array starting at offset.
     *
     * @param value  The short value.
     * @param dest   The destination byte array.
     * @param offset The offset to the destination byte array.
     */
    @Override
    public void writeShort(short value, byte[] dest, int offset) {
        dest[offset] = (byte) (value >>> 8);
        dest[offset + 1] = (byte) (value);
    }

    /**
     * Writes the 2 least significant bytes of the int value.
     *
     * @param value  The int value.
     * @param dest   The destination byte array.
     * @param offset The offset to the destination byte array.
     */
    @Override
    public void writeShortFromInt(int value, byte[] dest, int offset) {
        // Bits above 16 are dropped: 0x12345 writes 0x23, 0x45.
        dest[offset] = (byte) (value >>> 8);
        dest[offset + 1] = (byte) (value);
    }

    /**
     * Writes the specified int value to the destination byte array starting at offset.
     *
     * @param value  The int value.
     * @param dest   The destination byte array.
     * @param offset The offset to the destination byte array.
     */
    @Override
    public void writeInt(int value, byte[] dest, int offset) {
        dest[offset] = (byte) (value >>> 24);
        dest[offset + 1] = (byte) (value >>> 16);
        dest[offset + 2] = (byte) (value >>> 8);
        dest[offset + 3] = (byte) (value);
    }

    /**
     * Writes the 4 least significant bytes of the value.
     *
     * @param value  The long value.
     * @param dest   The destination byte array.
     * @param offset The offset to the destination byte array.
     */
    @Override
    public void writeIntFromLong(long value, byte[] dest, int offset) {
        // Only the low 32 bits are written, so 0x1_0000_0001L writes 00 00 00 01.
        dest[offset] = (byte) (value >>> 24);
        dest[offset + 1] = (byte) (value >>> 16);
        dest[offset + 2] = (byte) (value >>> 8);
        dest[offset + 3] = (byte) (value);
    }

    /**
     * Writes the specified long value to the destination byte array starting at offset.
     *
     * @param value  The long value.
     * @param dest   The destination byte array.
     * @param offset The offset to the destination byte array.
     */
    @Override
    public void writeLong(long value, byte[] dest, int offset) {
        dest[offset] = (byte) (value >>> 56);
        dest[offset + 1] = (byte) (value >>> 48);
        dest[offset + 2] = (byte) (value >>> 40);
        dest[offset + 3] = (byte) (value >>> 32);
        dest[offset + 4] = (byte) (value >>> 24);
        dest[offset + 5] = (byte) (value >>> 16);
        dest[offset + 6] = (byte) (value >>> 8);
        dest[offset + 7] = (byte) (value);
    }

    /**
     * Writes the specified float value to the destination byte array starting at offset.
     *
     * @param value  The float value.
     * @param dest   The destination byte array.
     * @param offset The offset to the destination byte array.
     */
    @Override
    public void writeFloat(float value, byte[] dest, int offset) {
        // Raw bits keep the exact NaN payload instead of collapsing it to the canonical NaN.
        int bits = Float.floatToRawIntBits(value);
        dest[offset] = (byte) (bits >>> 24);
        dest[offset + 1] = (byte) (bits >>> 16);
        dest[offset + 2] = (byte) (bits >>> 8);
        dest[offset + 3] = (byte) (bits);
    }

    /**
     * Writes the specified double value to the destination byte array starting at offset.
     *
     * @param value  The double value.
     * @param dest   The destination byte array.
     * @param offset The offset to the destination byte array.
     */
    @Override
    public void writeDouble(double value, byte[] dest, int offset) {
        long bits = Double.doubleToRawLongBits(value);
        dest[offset] = (byte) (bits >>> 56);
        dest[offset + 1] = (byte) (bits >>> 48);
        dest[offset + 2] = (byte) (bits >>> 40);
        dest[offset + 3] = (byte) (bits >>> 32);
        dest[offset + 4] = (byte) (bits >>> 24);
        dest[offset + 5] = (byte) (bits >>> 16);
        dest[offset + 6] = (byte) (bits >>> 8);
        dest[offset + 7] = (byte) (bits);
    }

    // endregion

    // region Read primitive data

    /**
     * Gets a 16-bit char value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 16-bit char value.
     */
    @Override
    public char readChar(byte[] source, int offset) {
        // Each byte is masked with 0xff so sign extension of a negative byte cannot set the high
        // bits of the result.
        return (char) ((source[offset] & 0xff) << 8
                | (source[offset + 1] & 0xff));
    }

    /**
     * Gets a 16-bit signed short value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 16-bit signed short value.
     */
    @Override
    public short readShort(byte[] source, int offset) {
        // The short cast makes bytes FF FF read as -1, where readUnsignedShort gives 65535.
        return (short) ((source[offset] & 0xff) << 8
                | (source[offset + 1] & 0xff));
    }

    /**
     * Gets a 16-bit unsigned short value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 16-bit unsigned short value.
     */
    @Override
    public int readUnsignedShort(byte[] source, int offset) {
        return ((source[offset] & 0xff) << 8
                | (source[offset + 1] & 0xff));
    }

    /**
     * Gets a 32-bit signed int value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 32-bit signed int value.
     */
    @Override
    public int readInt(byte[] source, int offset) {
        return (source[offset] & 0xff) << 24
                | (source[offset + 1] & 0xff) << 16
                | (source[offset + 2] & 0xff) << 8
                | (source[offset + 3] & 0xff);
    }

    /**
     * Gets a 32-bit unsigned int value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 32-bit unsigned int value.
     */
    @Override
    public long readUnsignedInt(byte[] source, int offset) {
        // The int OR can come out negative, and the cast sign-extends it; the final mask clears
        // the upper 32 bits, so FF FF FF FF gives 4294967295.
        return (long) ((source[offset] & 0xFF) << 24
                | (source[offset + 1] & 0xFF) << 16
                | (source[offset + 2] & 0xFF) << 8
                | (source[offset + 3] & 0xFF)
        ) & 0xFFFFFFFFL;
    }

    /**
     * Gets a 64-bit signed long value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 64-bit signed long value.
     */
    @Override
    public long readLong(byte[] source, int offset) {
        // Each byte is widened to long before shifting; an int shift by 56 would use only the low
        // 5 bits of the distance.
        return (long) (source[offset] & 0xFF) << 56
                | (long) (source[offset + 1] & 0xFF) << 48
                | (long) (source[offset + 2] & 0xFF) << 40
                | (long) (source[offset + 3] & 0xFF) << 32
                | (long) (source[offset + 4] & 0xFF) << 24
                | (long) (source[offset + 5] & 0xFF) << 16
                | (long) (source[offset + 6] & 0xFF) << 8
                | (long) (source[offset + 7] & 0xFF);
    }

    /**
     * Gets a 64-bit signed long value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 64-bit signed long value.
     */
    @Override
    public long readLongValue(byte[] source, int offset) {
        // This decodes exactly as readLong does.
        return (long) (source[offset] & 0xFF) << 56
                | (long) (source[offset + 1] & 0xFF) << 48
                | (long) (source[offset + 2] & 0xFF) << 40
                | (long) (source[offset + 3] & 0xFF) << 32
                | (long) (source[offset + 4] & 0xFF) << 24
                | (long) (source[offset + 5] & 0xFF) << 16
                | (long) (source[offset + 6] & 0xFF) << 8
                | (long) (source[offset + 7] & 0xFF);
    }

    /**
     * Gets a 32-bit float value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 32-bit float value.
     */
    @Override
    public float readFloat(byte[] source, int offset) {
        // Int bits are rebuilt big-endian and reinterpreted, the inverse of writeFloat.
        return Float.intBitsToFloat((source[offset] & 0xff) << 24
                | (source[offset + 1] & 0xff) << 16
                | (source[offset + 2] & 0xff) << 8
                | (source[offset + 3] & 0xff));
    }

    /**
     * Gets a 64-bit double value which starts at offset of the source byte array.
     *
     * @param source The source byte array.
     * @param offset The offset to the source byte array.
     * @return A 64-bit double value.
     */
    @Override
    public double readDouble(byte[] source, int offset) {
        return Double.longBitsToDouble(
                (long) (source[offset] & 0xFF) << 56
                        | (long) (source[offset + 1] & 0xFF) << 48
                        | (long) (source[offset + 2] & 0xFF) << 40
                        | (long) (source[offset + 3] & 0xFF) << 32
                        | (long) (source[offset + 4] & 0xFF) << 24
                        | (long) (source[offset + 5] & 0xFF) << 16
                        | (long) (source[offset + 6] & 0xFF) << 8
                        | (long) (source[offset + 7] & 0xFF)
        );
    }

    // endregion
}
