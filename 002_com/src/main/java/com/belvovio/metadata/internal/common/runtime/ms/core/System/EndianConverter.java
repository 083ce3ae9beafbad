package com.belvovio.metadata.internal.common.runtime.ms.core.System;

import com.belvovio.metadata.internal.common.runtime.ms.System.NotSupportedException;

/**
 * This class reads and writes numbers in a byte container, starting at a bit
 * offset position, in either little or big endian order.
 */
@Deprecated
public final class EndianConverter {

    /**
     * Not referenced in the code shown here.
     */
    private static final String[] ZEROES = {"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000",
            "000000000", "0000000000", "0000 0000000", "000000000000", "0000000000000", "00000000000000",
            "00000000000000", "0000000000000000"};

    /**
     * Parses short value from container, starting at a bit offset position.
     *
     * @param container byte array to read from
     * @param startBit bit offset (must be on a byte boundary for little-endian
     * read)
     * @param assumeLittleEndian true if value is to be read as little endian
     * @return read short value
     */
    public static short toInt16(byte[] container, int startBit, boolean assumeLittleEndian) {
        // Reads 2 bytes and keeps the low 16 bits of the assembled long, so sign comes from the
        // top bit read.
        return (short) readBits(container, startBit, 2, assumeLittleEndian);
    }

    /**
     * Parses int value from container, starting at a bit offset position.
     *
     * @param container byte array to read from
     * @param startBit bit offset (must be on a byte boundary for little-endian
     * read)
     * @param assumeLittleEndian true if value is to be read as little endian
     * @return read int value
     */
    public static int toInt32(byte[] container, int startBit, boolean assumeLittleEndian) {
        return (int) readBits(container, startBit, 4, assumeLittleEndian);
    }

    /**
     * Parses float value from container, starting at a bit offset position.
     *
     * @param container byte array to read from
     * @param startBit bit offset (must be on a byte boundary for little-endian
     * read)
     * @param assumeLittleEndian true if value is to be read as little endian
     * @return read float value
     */
    public static float toSingle(byte[] container, int startBit, boolean assumeLittleEndian) {
        return Float.intBitsToFloat(toInt32(container, startBit, assumeLittleEndian));
    }

    /**
     * Parses long value from container, starting at a bit offset position.
     *
     * @param container byte array to read from
     * @param startBit bit offset (must be on a byte boundary for little-endian
     * read)
     * @param assumeLittleEndian true if value is to be read as little endian
     * @return read long value
     */
    public static long toInt64(byte[] container, int startBit, boolean assumeLittleEndian) {
        return readBits(container, startBit, 8, assumeLittleEndian);
    }

    /**
     * Parses double value from container, starting at a bit offset position.
     *
     * @param container byte array to read from
     * @param startBit bit offset (must be on a byte boundary for little-endian
     * read)
     * @param assumeLittleEndian true if value is to be read as little endian
     * @return read double value
     */
    public static double toDouble(byte[] container, int startBit, boolean assumeLittleEndian) {
        return Double.longBitsToDouble(toInt64(container, startBit, assumeLittleEndian));
    }

    /**
     * Stores short value to the container, starting at a bit offset position.
     *
     * @param value short to store
     * @param container byte array to store value into
     * @param startBit bit offset (must be on a byte boundary for
     * little-endian write)
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     * @return the number of bytes written
     */
    public static int writeInt16(short value, byte[] container, int startBit, boolean writeAsLittleEndian) {
        return writeBits(value, container, startBit, 2, writeAsLittleEndian);
    }

    /**
     * Stores int value to the container, starting at a bit offset position.
     *
     * @param value int to store
     * @param container byte array to store value into
     * @param startBit bit offset (must be on a byte boundary for
     * little-endian write)
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     * @return the number of bytes written
     */
    public static int writeInt32(int value, byte[] container, int startBit, boolean writeAsLittleEndian) {
        return writeBits(value, container, startBit, 4, writeAsLittleEndian);
    }

    /**
     * Stores float value to the container, starting at a bit offset position.
     *
     * @param value float to store
     * @param container byte array to store value into
     * @param startBit bit offset (must be on a byte boundary for
     * little-endian write)
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     *
     * @return the number of bytes written
     */
    public static int writeSingle(float value, byte[] container, int startBit, boolean writeAsLittleEndian) {
        return writeBits(Float.floatToIntBits(value), container, startBit, 4, writeAsLittleEndian);
    }

    /**
     * Stores long value to the container, starting at a bit offset position.
     *
     * @param value long to store
     * @param container byte array to store value into
     * @param startBit bit offset (must be on a byte boundary for
     * little-endian write)
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     *
     * @return the number of bytes written
     */
    public static int writeInt64(long value, byte[] container, int startBit, boolean writeAsLittleEndian) {
        return writeBits(value, container, startBit, 8, writeAsLittleEndian);
    }

    /**
     * Stores double value to the container, starting at a bit offset position.
     *
     * @param value double to store
     * @param container byte array to store value into
     * @param startBit bit offset (must be on a byte boundary for
     * little-endian write)
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     *
     * @return the number of bytes written
     */
    public static int writeDouble(double value, byte[] container, int startBit, boolean writeAsLittleEndian) {
        return writeBits(Double.doubleToLongBits(value), container, startBit, 8, writeAsLittleEndian);
    }

    /**
     * Gets short value as standalone byte array.
     *
     * @param value short to store
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     * @return byte array holding the value
     */
    public static byte[] getInt16Bytes(short value, boolean writeAsLittleEndian) {
        byte[] container = new byte[2];
        writeInt16(value, container, 0, writeAsLittleEndian);
        return container;
    }

    /**
     * Gets int value as standalone byte array.
     *
     * @param value int to store
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     * @return byte array holding the value
     */
    public static byte[] getInt32Bytes(int value, boolean writeAsLittleEndian) {
        byte[] container = new byte[4];
        writeInt32(value, container, 0, writeAsLittleEndian);
        return container;
    }

    /**
     * Gets float value as standalone byte array.
     *
     * @param value float to store
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     * @return byte array holding the value
     */
    public static byte[] getSingleBytes(float value, boolean writeAsLittleEndian) {
        byte[] container = new byte[4];
        writeSingle(value, container, 0, writeAsLittleEndian);
        return container;
    }

    /**
     * Gets long value as standalone byte array.
     *
     * @param value long to store
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     * @return byte array holding the value
     */
    public static byte[] getInt64Bytes(long value, boolean writeAsLittleEndian) {
        byte[] container = new byte[8];
        writeInt64(value, container, 0, writeAsLittleEndian);
        return container;
    }

    /**
     * Gets double value as standalone byte array.
     *
     * @param value double to store
     * @param writeAsLittleEndian true if value is to be written as little
     * endian
     * @return byte array holding the value
     */
    public static byte[] getDoubleBytes(double value, boolean writeAsLittleEndian) {
        byte[] container = new byte[8];
        writeDouble(value, container, 0, writeAsLittleEndian);
        return container;
    }

    /**
     * For little-endian, bytes are read from the highest index down, so container[start] ends up
     * as the least significant byte. For example, bytes 01 02 read as 0x0201.
     */
    private static long readBits(byte[] container, int startBit, int numberOfBytes, boolean assumeLittleEndian) {
        long val = 0L;

        if (assumeLittleEndian) {
            if (startBit % 8 == 0) {
                startBit /= 8;

                // There is no bounds check, so too short a container throws
                // ArrayIndexOutOfBoundsException.
                for (int i = numberOfBytes - 1; i >= 0; --i) {
                    val = (val << 8) | ((int) container[startBit + i] & 0xFF);
                }
            } else {
                throw new NotSupportedException();
            }
        } else {
            if (startBit % 8 == 0) {
                startBit /= 8;

                for (int i = 0; i < numberOfBytes; ++i) {
                    val = (val << 8) | ((int) container[startBit + i] & 0xFF);
                }
            } else {
                // Each output byte takes the low (8 - left) bits of one byte followed by the high
                // left bits of the next. For example, with startBit 3 the first byte is built from
                // container[0]<<3 and container[1]>>5.
                int left = startBit % 8;
                int right = 8 - left;
                int curByteIndex = startBit / 8;

                for (int i = 0; i < numberOfBytes; ++i) {
                    // The cast to byte drops the bits that move past bit 7. The mask then clears
                    // the sign extension, so the OR below does not set any higher bits.
                    int leftPart = ((byte) (container[curByteIndex + i] << left)) & 0xFF;
                    // This reads one byte beyond the value, so an unaligned read needs
                    // numberOfBytes + 1 bytes available from curByteIndex.
                    int rightPart = ((byte) (((int) (container[curByteIndex + i + 1] & 0xFF)) >> right)) & 0xFF;
                    val = (val << 8) | leftPart | rightPart;
                }
            }
        }

        return val;
    }

    /**
     * Returns numberOfBytes even for an unaligned big-endian write, which actually touches
     * numberOfBytes + 1 bytes.
     */
    private static int writeBits(long value, byte[] container, int startBit, int numberOfBytes, boolean writeAsLittleEndian) {
        int curByteIndex = startBit / 8;

        if (writeAsLittleEndian) {
            if (startBit % 8 == 0) {
                for (int i = 0; i < numberOfBytes; ++i) {
                    container[curByteIndex + i] = (byte) (value & 0xFF);
                    // The unsigned shift keeps negative values from feeding sign bits into the
                    // later bytes, although only the low 8 bits are stored each time.
                    value = value >>> 8;
                }
            } else {
                throw new NotSupportedException();
            }
        } else {
            if (startBit % 8 == 0) {
                // The lowest byte is written at the highest index, which gives big-endian order.
                // For example, 0x0102 written at byte 0 becomes 01 02.
                for (int i = numberOfBytes - 1; i >= 0; --i) {
                    container[curByteIndex + i] = (byte) (value & 0xFF);
                    value = value >>> 8;
                }
            } else {
                int left = startBit % 8;
                int right = 8 - left;
                // leftUnmask keeps the top `left` bits of a byte, the bits that lie before
                // startBit. rightUnmask keeps its low `right` bits. For example, with left 3 these
                // are 0xE0 and 0x1F.
                byte leftUnmask = (byte) ((byte) 0xFF << right);
                byte rightUnmask = (byte) (0xFF >>> left);

                // Working from the last byte backward means each pass overwrites the byte at i + 1
                // that the previous pass shared. Both passes merge the bits through the masks, so
                // the bits written earlier survive.
                for (int i = numberOfBytes - 1; i >= 0; --i) {
                    byte leftByte = container[curByteIndex + i + 1];
                    byte rightByte = container[curByteIndex + i];
                    byte oldBits = (byte) (value & 0xFF);

                    leftByte = (byte) (leftByte & rightUnmask);
                    rightByte = (byte) (rightByte & leftUnmask);
                    // Places the low `left` bits of oldBits in the top of the following byte, and
                    // the byte cast drops the rest.
                    leftByte = (byte) (leftByte | (oldBits << right));
                    // Places the high `right` bits of oldBits in the low part of the current byte,
                    // keeping the leading bits that lie before startBit.
                    rightByte = (byte) (rightByte | (((int) oldBits & 0xFF) >> left));

                    container[curByteIndex + i + 1] = leftByte;
                    container[curByteIndex + i] = rightByte;

                    value = value >>> 8;
                }
            }
        }

        return numberOfBytes;
    }
}
