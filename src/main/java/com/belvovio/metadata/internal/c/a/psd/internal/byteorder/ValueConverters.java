/*
 * Holds one shared instance of each byte-order value converter and reports one of them as current.
 * Nothing in this class reassigns current, so getCurrent returns LITTLE_ENDIAN.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.byteorder;

public abstract class ValueConverters {
    public final static ValueConverter BIG_ENDIAN = new BigEndianValueConverter();

    public final static ValueConverter LITTLE_ENDIAN = new LittleEndianValueConverter();

    private static ValueConverter current = LITTLE_ENDIAN;


    public static ValueConverter getCurrent() {
        return current;
    }

    /**
     * Implementations read or write one value at offset, and callers must make sure the array
     * holds the full 2, 4 or 8 bytes from there.
     */
    public interface ValueConverter {
        void writeInt16(int value, byte[] bytes, int offset);

        void writeInt32(int value, byte[] bytes, int offset);

        void writeInt64(long value, byte[] bytes, int offset);

        void writeFloat(float value, byte[] bytes, int offset);

        void writeDouble(double value, byte[] bytes, int offset);

        short readInt16(byte[] bytes, int offset);

        int readInt32(byte[] bytes, int offset);

        float readFloat(byte[] bytes, int offset);

        double readDouble(byte[] bytes, int offset);
    }
}
