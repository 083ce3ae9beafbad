package com.belvovio.metadata.internal.bytes2;

/**
 * Holds the byte converters used to read and write primitive types with a given byte order.
 */
public abstract class ByteConverters {

    // region Properties

    /**
     * Gets the current byte converter; by default the alternate converter.
     */
    public static ByteConverter getCurrent() {
        // The returned converter is alternate unless current is reassigned elsewhere in this
        // class, and no shown method does that.
        return current;
    }

    // endregion

    /**
     * Big-endian byte converter.
     */
    public static final ByteConverter bigEndian = new BigEndianConverter();

    /**
     * Alternate byte converter.
     */
    public static final ByteConverter alternate = new LittleEndianCodec();

    /**
     * This must come after alternate is declared: static initializers run in textual order, and a
     * forward read would leave it null.
     */
    private static ByteConverter current = alternate;

    /**
     * Reads and writes primitive values at an offset of a byte array.
     */
    public interface ByteConverter {
        // region Write Methods

        /**
         * Writes the specified char value to the destination byte array starting at offset.
         *
         * @param value  The char value.
         * @param dest   The destination byte array.
         * @param offset The offset to the destination byte array.
         */
        void writeChar(char value, byte[] dest, int offset);

        /**
         * Writes the specified short value to the destination byte array starting at offset.
         *
         * @param value  The short value.
         * @param dest   The destination byte array.
         * @param offset The offset to the destination byte array.
         */
        void writeShort(short value, byte[] dest, int offset);

        /**
         * Writes the 2 least significant bytes of the int value.
         *
         * @param value  The int value.
         * @param dest   The destination byte array.
         * @param offset The offset to the destination byte array.
         */
        void writeShortFromInt(int value, byte[] dest, int offset);

        /**
         * Writes the specified int value to the destination byte array starting at offset.
         *
         * @param value  The int value.
         * @param dest   The destination byte array.
         * @param offset The offset to the destination byte array.
         */
        void writeInt(int value, byte[] dest, int offset);

        /**
         * Writes the 4 least significant bytes of the value.
         *
         * @param value  The long value.
         * @param dest   The destination byte array.
         * @param offset The offset to the destination byte array.
         */
        void writeIntFromLong(long value, byte[] dest, int offset);

        /**
         * Writes the specified long value to the destination byte array starting at offset.
         *
         * @param value  The long value.
         * @param dest   The destination byte array.
         * @param offset The offset to the destination byte array.
         */
        void writeLong(long value, byte[] dest, int offset);

        /**
         * Writes the specified float value to the destination byte array starting at offset.
         *
         * @param value  The float value.
         * @param dest   The destination byte array.
         * @param offset The offset to the destination byte array.
         */
        void writeFloat(float value, byte[] dest, int offset);

        /**
         * Writes the specified double value to the destination byte array starting at offset.
         *
         * @param value  The double value.
         * @param dest   The destination byte array.
         * @param offset The offset to the destination byte array.
         */
        void writeDouble(double value, byte[] dest, int offset);

        // endregion

        // region Read Methods

        /**
         * Gets a 16-bit char value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 16-bit char value.
         */
        char readChar(final byte[] source, final int offset);

        /**
         * Gets a 16-bit signed short value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 16-bit signed short value.
         */
        short readShort(final byte[] source, final int offset);

        /**
         * Gets a 16-bit unsigned short value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 16-bit unsigned short value.
         */
        int readUnsignedShort(final byte[] source, final int offset);

        /**
         * Gets a 32-bit signed int value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 32-bit signed int value.
         */
        int readInt(final byte[] source, final int offset);

        /**
         * Gets a 32-bit unsigned int value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 32-bit unsigned int value.
         */
        long readUnsignedInt(final byte[] source, final int offset);

        /**
         * Gets a 64-bit signed long value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 64-bit signed long value.
         */
        long readLong(final byte[] source, final int offset);

        /**
         * Gets a 64-bit signed long value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 64-bit signed long value.
         */
        long readLongValue(final byte[] source, final int offset);

        /**
         * Gets a 32-bit float value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 32-bit float value.
         */
        float readFloat(final byte[] source, final int offset);

        /**
         * Gets a 64-bit double value which starts at offset of the source byte array.
         *
         * @param source The source byte array.
         * @param offset The offset to the source byte array.
         * @return A 64-bit double value.
         */
        double readDouble(final byte[] source, final int offset);

        // endregion
    }
}
