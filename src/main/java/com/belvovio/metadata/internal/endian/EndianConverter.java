package com.belvovio.metadata.internal.endian;

/**
 * Holds the byte order codecs plus a process-wide default codec that any caller can change.
 */
public abstract class EndianConverter {
    public interface ByteCodec {
        void writeChar(char value, byte[] arr, int pos);

        /**
         * It writes 2 bytes (short) into provided array with given byte order
         */
        void writeShort(short value, byte[] arr, int pos);

        /**
         * It writes 2 bytes (ushort) into provided array with given byte order
         */
        void writeUnsignedShort(int value, byte[] arr, int pos);

        /**
         * It writes 4 bytes (int) into provided array with given byte order
         */
        void writeInt(int value, byte[] arr, int pos);

        /**
         * It writes 4 bytes (uint) into provided array with given byte order
         */
        void writeUnsignedInt(long value, byte[] arr, int pos);

        /**
         * It writes 8 bytes (long) into provided array with given byte order
         */
        void writeLong(long value, byte[] arr, int pos);

        /**
         * Alternative method to write long
         */
        void writeLongAlt(long value, byte[] arr, int pos);

        /**
         * 4 bytes float
         */
        void writeFloat(float value, byte[] arr, int pos);

        /**
         * 8 bytes (double) into provided array with given byte order
         */
        void writeDouble(double value, byte[] arr, int pos);

        /**
         * 2 bytes unsigned char
         */
        char readChar(byte[] arr, int pos);

        /**
         * It reads 2 bytes (short) from provided array with given byte order
         */
        short readShort(byte[] arr, int pos);

        /**
         * It reads 2 bytes (ushort) from provided array with given byte order
         */
        int readUnsignedShort(byte[] arr, int pos);

        /**
         * It reads 4 bytes (int) from provided array with given byte order
         */
        int readInt(byte[] arr, int pos);

        /**
         * It reads 4 bytes (uint) from provided array with given byte order
         */
        long readUnsignedInt(byte[] arr, int pos);

        /**
         * It reads 8 bytes (long) from provided array with given byte order
         */
        long readLong(byte[] arr, int pos);

        /**
         * Alternative method to read long
         */
        long readLongAlt(byte[] arr, int pos);

        /**
         * It reads 4 bytes (float) from provided array with given byte order
         */
        float readFloat(byte[] arr, int pos);

        /**
         * It reads 8 bytes (double) from provided array with given byte order
         */
        double readDouble(byte[] arr, int pos);
    }

    // Constants
    public static final int CHAR_BYTES = Character.SIZE / Byte.SIZE;
    /**
     * Byte widths of each primitive, derived from its bit size, e.g. Integer.SIZE 32 / 8 gives 4.
     */
    public static final int SHORT_BYTES = Short.SIZE / Byte.SIZE;
    public static final int USHORT_BYTES = SHORT_BYTES;
    public static final int INT_BYTES = Integer.SIZE / Byte.SIZE;
    public static final int FLOAT_BYTES = Float.SIZE / Byte.SIZE;
    public static final int LONG_BYTES = Long.SIZE / Byte.SIZE;
    public static final int UINT_BYTES = INT_BYTES;
    public static final int DOUBLE_BYTES = Double.SIZE / Byte.SIZE;

    /**
     * Big endian converter
     */
    public static final ByteCodec BIG_ENDIAN = new BigEndianCodec();

    public static final ByteCodec LITTLE_ENDIAN = new LittleEndianCodec();

    /**
     * Starts as little endian. It is a plain static field with no synchronization, so a change
     * made by one thread is not guaranteed to be seen by others.
     */
    private static ByteCodec converter = LITTLE_ENDIAN;

    /**
     * It returns instance of system endian converter
     */
    public static ByteCodec getConverter() {
        return converter;
    }

    /**
     * It allows to change default converter (Little endian) to another converter
     */
    public static void setConverter(ByteCodec conv) {
        converter = conv;
    }

}
