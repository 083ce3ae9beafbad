/*
 * Reads 16-, 32- and 64-bit integers and writes 32- and 64-bit integers and doubles in byte
 * arrays, in either byte order. startIndex counts bits from the start of the array. Every public
 * method goes through readBits or writeBits with a byte count of 2, 4 or 8. The getBytes helpers
 * allocate an array of that size and write at bit 0. Positions that are not a multiple of 8 work
 * only in big-endian order; little-endian calls throw NotSupportedException there.
 */
package com.belvovio.metadata.internal.zip.private_.util;

import com.belvovio.metadata.internal.zip.exceptions.NotSupportedException;

/**
 * Converts primitive types to and from bytes. Start indexes are bit positions.
 */
@Deprecated
public final class ByteConverter {
    private static final String[] ZERO_PADDING = {"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000",
            "000000000", "0000000000", "0000 0000000", "000000000000", "0000000000000", "00000000000000",
            "00000000000000", "0000000000000000"};

    public static short toInt16(byte[] value, int startIndex, boolean isLittleEndian) {
        // The cast keeps the low 16 bits of the assembled long. So {0xFF, 0xFE} read big-endian at
        // bit 0 gives (short) 0xFFFE, which is -2.
        return (short) readBits(value, startIndex, 2, isLittleEndian);
    }

    public static int toInt32(byte[] value, int startIndex, boolean isLittleEndian) {
        return (int) readBits(value, startIndex, 4, isLittleEndian);
    }

    public static long toInt64(byte[] value, int startIndex, boolean isLittleEndian) {
        return readBits(value, startIndex, 8, isLittleEndian);
    }

    public static int writeInt32(int value, byte[] destination, int startIndex, boolean isLittleEndian) {
        return writeBits(value, destination, startIndex, 4, isLittleEndian);
    }

    public static int writeInt64(long value, byte[] destination, int startIndex, boolean isLittleEndian) {
        return writeBits(value, destination, startIndex, 8, isLittleEndian);
    }

    public static int writeDouble(double value, byte[] destination, int startIndex, boolean isLittleEndian) {
        return writeBits(Double.doubleToLongBits(value), destination, startIndex, 8, isLittleEndian);
    }

    public static byte[] getBytes(int value, boolean isLittleEndian) {
        byte bytes[] = new byte[4];
        writeInt32(value, bytes, 0, isLittleEndian);
        return bytes;
    }

    public static byte[] getBytes(long value, boolean isLittleEndian) {
        byte bytes[] = new byte[8];
        writeInt64(value, bytes, 0, isLittleEndian);
        return bytes;
    }


    public static byte[] getBytes(double value, boolean isLittleEndian) {
        byte bytes[] = new byte[8];
        writeDouble(value, bytes, 0, isLittleEndian);
        return bytes;
    }

    private static long readBits(byte[] buffer, int index, int length, boolean isLittleEndian) {
        long result = 0L;
        if (isLittleEndian) {
            if ((index % 8) == 0) {
                int baseIndex = index / 8;
                // Little-endian: bytes are read from the highest address down, so the byte at
                // baseIndex ends up least significant. For example, {0x01, 0x02} with length 2
                // gives 0x0201.
                for (int i = length - 1; i >= 0; --i) {
                    result = (result << 8) | ((buffer[baseIndex + i]) & 0xff);
                }
            } else {
                throw new NotSupportedException();

            }
        } else {
            if ((index % 8) == 0) {
                int baseIndex = index / 8;
                // Big-endian aligned: the same bytes give 0x0102.
                for (int i = 0; i < length; ++i) {
                    result = (result << 8) | ((buffer[baseIndex + i]) & 0xff);
                }
            } else {
                // Unaligned big-endian: each result byte takes the low bits of one buffer byte and
                // the high bits of the next, so length+1 bytes are read. Example at bit 4 from
                // {0x12, 0x34, 0x56} with length 2: (0x12<<4)&0xff = 0x20 joined with 0x34>>4 =
                // 0x03 gives 0x23. Then 0x40|0x05 gives 0x45, so the result is 0x2345.
                int shiftedLeftBits = index % 8;
                int shiftedRightBits = 8 - shiftedLeftBits;
                int baseIndex = index / 8;
                for (int i = 0; i < length; ++i) {
                    // The byte casts drop the bits shifted past bit 7. Each & 0xff stops a
                    // negative byte's sign extension from spilling into the higher bits of result.
                    result = (result << 8)
                            | ((byte) (buffer[baseIndex + i] << shiftedLeftBits) & 0xff)
                            | ((byte) ((buffer[baseIndex + i + 1] & 0xff) >> shiftedRightBits) & 0xff);
                }
            }
        }
        return result;
    }

    private static int writeBits(long value, byte[] destinationArray, int startIndex, int bytesToWrite, boolean isLittleEndian) {
        int baseIndex = startIndex / 8;
        if (isLittleEndian) {
            if ((startIndex % 8) != 0)
                throw new NotSupportedException();

            // Little-endian: the low byte of value goes to baseIndex, and the unsigned shift moves
            // the next byte down.
            for (int i = 0; i < bytesToWrite; ++i) {
                destinationArray[baseIndex + i] = (byte) (value & 0xff);
                value >>>= 8;
            }
        } else {
            if ((startIndex % 8) == 0) {
                // Big-endian aligned: the loop fills from the last byte backwards, so the low byte
                // of value lands at the highest address.
                for (int i = bytesToWrite - 1; i >= 0; --i) {
                    destinationArray[baseIndex + i] = (byte) (value & 0xff);
                    value >>>= 8;
                }
            } else {
                // Unaligned big-endian: bytesToWrite + 1 bytes are touched. andMask keeps the bits
                // before the start position in the first touched byte. orMask keeps the bits after
                // the end position in the last one.
                int shiftedRightBits = startIndex % 8;
                int shiftedLeftBits = 8 - shiftedRightBits;
                byte andMask = (byte) (0xff << shiftedLeftBits);
                byte orMask = (byte) (0xff >>> shiftedRightBits);
                // Each pass puts the low part of the current value byte into byte i+1 and its high
                // part into byte i. The next pass reads byte i back and keeps those bits through
                // orMask. Example: writing 0x2345 at bit 4 into three zero bytes gives {0x00,
                // 0x04, 0x50} after the first pass and {0x02, 0x34, 0x50} after the second.
                for (int i = bytesToWrite - 1; i >= 0; --i) {
                    byte temp = (byte) (destinationArray[baseIndex + i + 1] & orMask);
                    byte temp2 = (byte) (destinationArray[baseIndex + i] & andMask);

                    temp |= ((byte) (value & 0xff)) << shiftedLeftBits;
                    temp2 |= (((byte) (value & 0xff)) & 0xff) >> shiftedRightBits;

                    destinationArray[baseIndex + i + 1] = temp;
                    destinationArray[baseIndex + i] = temp2;

                    value >>>= 8;
                }
            }
        }
        // Returns the byte count, not the number of bytes touched, which is one more for an
        // unaligned write.
        return bytesToWrite;
    }


}
