/*
 * Static helpers that turn bytes into integers and back in both byte orders, pack lists of flags
 * into numbers, and clamp ints to a bit width. The readers mask each signed Java byte with 0xff
 * before shifting, so no sign bits spread into higher bytes. The writers take each byte from the
 * value with a right shift and a narrowing cast. The ArrayHolder overloads do the same as the
 * byte[] ones through get and set. BitStreamReader relies on the read methods and on bitRangeValue
 * to decode its data.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webp;

import com.belvovio.metadata.internal.graphics.engine.core.internal.collections.BitArray;
import com.belvovio.metadata.internal.graphics.engine.core.internal.frames.LookupTables;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

public final class ByteConverter {
    /**
     * Multiplies by 512; bits shifted past bit 31 are lost.
     */
    public static int shiftLeft9(int value) {
        return value << 9;
    }

    /**
     * Returns 1 if bit bitIndex of value is set and 0 otherwise; bitIndex 0 is the least
     * significant bit.
     */
    public static byte getBit(int value, int bitIndex) {
        return (byte) ((value & 1 << bitIndex) != 0 ? 1 : 0);
    }

    /**
     * Packs the flags into a one-byte array through BitArray.copyTo, so the bit order is whatever
     * BitArray uses.
     */
    public static byte[] packBits(boolean[] bits) {
        BitArray bitArray = new BitArray(bits);
        byte[] array = new byte[1];
        bitArray.copyTo(array, 0);
        return array;
    }

    /**
     * Packs the flags into a single int through BitArray.copyTo.
     */
    public static int packBitsToInt(boolean[] bits) {
        BitArray bitArray = new BitArray(bits);
        int[] array = new int[1];
        bitArray.copyTo(array, 0);
        return array[0];
    }

    /**
     * Copies length bits from startIndex into a new boolean array and packs them into an int.
     * Returns 0 when the range runs past the end of the array, so that case looks the same as a
     * value whose bits are all zero.
     */
    public static int bitRangeValue(BitArray bitArray, int startIndex, int length, boolean copy) {
        if (startIndex + length <= bitArray.size()) {
            boolean[] bits = new boolean[length];
            int i = startIndex;

            for (int bitIndex = 0; i < startIndex + length; ++i) {
                bits[bitIndex] = bitArray.get(i);
                ++bitIndex;
            }

            return packBitsToInt(bits);
        } else {
            return 0;
        }
    }

    public static int bitRangeValue(BitArray bitArray, int startIndex, int length) {
        return bitRangeValue(bitArray, startIndex, length, false);
    }

    /**
     * Clamps the value to 0..255. Any set bit outside the low byte means the value is out of
     * range; then -value >> 31 gives -1 (byte 0xff, which is 255) for values above the range and 0
     * for negatives. Example: 300 gives 255, -5 gives 0, and 100 stays 100.
     */
    public static byte saturateToByte(int value) {
        return (value & -256) != 0 ? (byte) (-value >> 31) : (byte) value;
    }

    /**
     * Applies the same clamp for a range numBits wide and returns the result as an unsigned 32-bit
     * long. Example with numBits 10: 2000 gives 1023, -3 gives 0, and 500 stays 500.
     */
    public static long saturateToBits(int value, int numBits) {
        if ((value & ~((1 << numBits) - 1)) != 0) {
            int mask = (1 << numBits) - 1;
            return 4294967295L & (-value >> 31 & mask);
        } else {
            return 4294967295L & value;
        }
    }

    /**
     * Writes the most significant byte first, so 0x01020304 becomes 01 02 03 04 from startIndex
     * on; each (byte) cast keeps only the low 8 bits of its shift.
     */
    public static void writeInt32BigEndian(byte[] data, int value, int startIndex) {
        data[startIndex] = (byte) (value >> 24);
        data[startIndex + 1] = (byte) (value >> 16);
        data[startIndex + 2] = (byte) (value >> 8);
        data[startIndex + 3] = (byte) value;
    }

    public static void writeInt32BigEndian(ArrayHolder data, int value, int startIndex) {
        data.set(startIndex, (byte) (value >> 24));
        data.set(startIndex + 1, (byte) (value >> 16));
        data.set(startIndex + 2, (byte) (value >> 8));
        data.set(startIndex + 3, (byte) value);
    }

    public static void writeInt32BigEndian(byte[] data, int value) {
        writeInt32BigEndian(data, value, 0);
    }

    /**
     * Copies four bytes from source[srcIndex] to target[destIndex]; the caller must make sure both
     * ranges fit inside their arrays.
     */
    public static void copyBytes4(byte[] target, byte[] source, int destIndex, int srcIndex) {
        for (int i = 0; i < 4; ++i) {
            target[destIndex + i] = source[srcIndex + i];
        }

    }

    public static void copyBytes4(ArrayHolder target, ArrayHolder source, int destIndex, int srcIndex) {
        for (int i = 0; i < 4; ++i) {
            target.set(destIndex + i, source.get(srcIndex + i));
        }

    }

    /**
     * Reads source from index 0 and writes them at target[index].
     */
    public static void copyBytes4(byte[] target, byte[] source, int index) {
        for (int i = 0; i < 4; ++i) {
            target[index + i] = source[i];
        }

    }

    public static void copyBytes4(byte[] target, byte[] source) {
        for (int i = 0; i < 4; ++i) {
            target[i] = source[i];
        }

    }

    /**
     * Writes the least significant byte first, so 0x01020304 becomes 04 03 02 01.
     */
    public static void writeInt32LittleEndian(ArrayHolder data, int value, int startIndex) {
        data.set(startIndex + 3, (byte) (value >> 24));
        data.set(startIndex + 2, (byte) (value >> 16));
        data.set(startIndex + 1, (byte) (value >> 8));
        data.set(startIndex, (byte) value);
    }

    public static void writeInt32LittleEndian(byte[] data, int value, int startIndex) {
        data[startIndex + 3] = (byte) (value >> 24);
        data[startIndex + 2] = (byte) (value >> 16);
        data[startIndex + 1] = (byte) (value >> 8);
        data[startIndex] = (byte) value;
    }

    public static void writeInt32LittleEndian(byte[] data, int value) {
        data[3] = (byte) (value >> 24);
        data[2] = (byte) (value >> 16);
        data[1] = (byte) (value >> 8);
        data[0] = (byte) value;
    }

    public static void writeInt64BigEndian(byte[] data, long value, int startIndex) {
        data[startIndex] = (byte) ((int) (value >> 56));
        data[startIndex + 1] = (byte) ((int) (value >> 48));
        data[startIndex + 2] = (byte) ((int) (value >> 40));
        data[startIndex + 3] = (byte) ((int) (value >> 32));
        data[startIndex + 4] = (byte) ((int) (value >> 24));
        data[startIndex + 5] = (byte) ((int) (value >> 16));
        data[startIndex + 6] = (byte) ((int) (value >> 8));
        data[startIndex + 7] = (byte) ((int) value);
    }

    public static void writeInt64BigEndian(byte[] data, long value) {
        writeInt64BigEndian(data, value, 0);
    }

    public static byte[] toInt32BigEndianBytes(int value) {
        byte[] data = new byte[4];
        writeInt32BigEndian(data, value);
        return data;
    }

    public static byte[] toInt32LittleEndianBytes(int value) {
        byte[] data = new byte[4];
        writeInt32LittleEndian(data, value);
        return data;
    }

    /**
     * The inputs are shifted without masking, so each must already be in 0..255; a sign-extended
     * byte such as -1 would set all the higher bits.
     */
    public static int combine4Bytes(int b0, int b1, int b2, int b3) {
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }

    /**
     * The & 0xff turns each signed byte into 0..255 before the shift; without it, 0x80 would
     * sign-extend to a negative int.
     */
    public static int readUInt16BigEndian(byte[] data, int startIndex) {
        return ((data[startIndex] & 0xff) << 8) | (data[startIndex + 1] & 0xff);
    }

    public static int readUInt16BigEndian(byte[] data) {
        return readUInt16BigEndian(data, 0);
    }

    public static int readUInt24BigEndian(byte[] data, int startIndex) {
        return ((data[startIndex] & 0xff) << 16) | ((data[startIndex + 1] & 0xff) << 8) | (data[startIndex + 2] & 0xff);
    }

    public static int readUInt24BigEndian(byte[] data) {
        return readUInt24BigEndian(data, 0);
    }

    public static int readInt32BigEndian(byte[] data, int startIndex) {
        return ((data[startIndex] & 0xff) << 24) | ((data[startIndex + 1] & 0xff) << 16) | ((data[startIndex + 2] & 0xff) << 8) | (data[startIndex + 3] & 0xff);
    }

    public static int readInt32BigEndian(byte[] data) {
        return readInt32BigEndian(data, 0);
    }

    /**
     * Each byte is widened to long before it is shifted, because an int shift uses only the low 5
     * bits of the distance, so 56 would act as 24.
     */
    public static long readInt64BigEndian(byte[] data, int startIndex) {
        return ((long) (data[startIndex] & 0xff) << 56) | ((long) (data[startIndex + 1] & 0xff) << 48) | ((long) (data[startIndex + 2] & 0xff) << 40) | ((long) (data[startIndex + 3] & 0xff) << 32) |
                ((long) (data[startIndex + 4] & 0xff) << 24) | ((long) (data[startIndex + 5] & 0xff) << 16) | ((long) (data[startIndex + 6] & 0xff) << 8) | (data[startIndex + 7] & 0xff);

    }

    public static long readInt64BigEndian(byte[] data) {
        return readInt64BigEndian(data, 0);
    }

    /**
     * Reverses the byte order, so 0x11223344 becomes 0x44332211. The top byte is masked as a long,
     * so the shift right by 24 brings in zeros instead of copies of the sign bit.
     */
    public static int reverseInt32(int value) {
        return (int) ((value & 0xff) << 24 | (value & 0xff00) << 8 | (value & 0xff0000) >> 8 | (value & 0xff000000L & 0xffffffffL) >> 24);
    }

    /**
     * The mirror of the big-endian reader: the byte at startIndex is the least significant.
     */
    public static int readUInt16LittleEndian(byte[] data, int startIndex) {
        return ((data[startIndex + 1] & 0xff) << 8) | (data[startIndex] & 0xff);
    }

    public static int readUInt16LittleEndian(byte[] data) {
        return readUInt16LittleEndian(data, 0);
    }

    public static int readUInt24LittleEndian(byte[] data, int startIndex) {
        return ((data[startIndex + 2] & 0xff) << 16) | ((data[startIndex + 1] & 0xff) << 8) | (data[startIndex] & 0xff);
    }

    public static int readUInt24LittleEndian(byte[] data) {
        return readUInt24LittleEndian(data, 0);
    }

    /**
     * ArrayHolder version of the byte[] reader; results above 0x7fffffff come back as negative
     * ints.
     */
    public static int readInt32LittleEndian(ArrayHolder data, int startIndex) {
        return ((data.get(startIndex + 3) & 0xff) << 24) | ((data.get(startIndex + 2) & 0xff) << 16) | ((data.get(startIndex + 1) & 0xff) << 8) | (data.get(startIndex) & 0xff);
    }

    public static int readInt32LittleEndian(byte[] data, int startIndex) {
        return ((data[startIndex + 3] & 0xff) << 24) | ((data[startIndex + 2] & 0xff) << 16) | ((data[startIndex + 1] & 0xff) << 8) | (data[startIndex] & 0xff);
    }

    public static int readInt32LittleEndian(byte[] data) {
        return readInt32LittleEndian(data, 0);
    }

    public static long readInt64LittleEndian(byte[] data, int startIndex) {
        return ((long) (data[startIndex + 7] & 0xff) << 56) | ((long) (data[startIndex + 6] & 0xff) << 48) | ((long) (data[startIndex + 5] & 0xff) << 40) | ((long) (data[startIndex + 4] & 0xff) << 32) |
                ((long) (data[startIndex + 3] & 0xff) << 24) | ((long) (data[startIndex + 2] & 0xff) << 16) | ((long) (data[startIndex + 1] & 0xff) << 8) | (data[startIndex] & 0xff);

    }

    public static long readInt64LittleEndian(byte[] data) {
        return readInt64LittleEndian(data, 0);
    }

    public static int readUInt8(byte[] data, int startIndex) {
        return data[startIndex] & 0xff;
    }

    public static int readUInt8(byte[] data) {
        return readUInt8(data, 0);
    }

    /**
     * Multiplying by 0x01010101 copies a 0..255 value into all four bytes, so 0xAB gives
     * 0xABABABAB; larger inputs overlap and carry into each other.
     */
    public static int replicateByte(int value) {
        return value * 16843009;
    }

    /**
     * Indexes LookupTables.BYTE_LOOKUP with the unsigned byte value, or with 255 minus it when
     * inverted is true, so the inverted form reads the table from the other end.
     */
    public static int lookupByteTable(boolean inverted, byte value) {
        return !inverted ? (int) LookupTables.BYTE_LOOKUP[value & 0xff] : (int) LookupTables.BYTE_LOOKUP[255 - (value & 0xff)];
    }
}
