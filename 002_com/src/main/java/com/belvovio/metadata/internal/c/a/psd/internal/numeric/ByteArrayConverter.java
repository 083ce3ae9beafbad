/*
 * Reads and writes fixed-width numbers to and from byte arrays through BitConverter, always
 * passing true as its flag, and formats byte ranges as hex text. The unsigned readers widen the
 * signed result and mask it, so high bits come out as positive values; the unsigned writers do the
 * reverse by truncating before encoding. Every reader except readBoolean multiplies its offset by
 * 8 (shift by 3) before handing it on.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.conversion.BitConverter;

public class ByteArrayConverter
{
    public static int readUInt16(byte[] bytes, int offset)
    {
        // Masking with 0xffff keeps the 16 bits unsigned: a stored short of -1 is returned as
        // 65535.
        return BitConverter.toInt16(bytes, offset << 3, true) & 0xffff;
    }

    public static long readUInt32(byte[] bytes, int offset)
    {
        // The long mask 0xffffffffL avoids sign extension, so an int of -1 becomes 4294967295.
        return BitConverter.toInt32(bytes, offset << 3, true) & 0xffffffffL;
    }

    public static long readUInt64(byte[] bytes, int offset)
    {
        // No mask is possible in a long, so values above Long.MAX_VALUE come back as negative
        // longs holding the same bits.
        return BitConverter.toInt64(bytes, offset << 3, true);
    }

    public static int readInt32(byte[] bytes, int offset)
    {
        return BitConverter.toInt16(bytes, offset << 3, true);
    }

    public static int readInt32Raw(byte[] bytes, int offset)
    {
        return BitConverter.toInt32(bytes, offset << 3, true);
    }

    public static long readInt64(byte[] bytes, int offset)
    {
        return BitConverter.toInt64(bytes, offset << 3, true);
    }

    public static boolean readBoolean(byte[] bytes, int offset)
    {
        // Uses offset as a direct array index, unscaled; any non-zero byte reads as true.
        return bytes[offset] != 0;
    }

    public static float readSingle(byte[] bytes, int offset)
    {
        return BitConverter.toSingle(bytes, offset << 3, true);
    }

    public static double readDouble(byte[] bytes, int offset)
    {
        return BitConverter.toDouble(bytes, offset << 3, true);
    }

    public static byte[] booleanToBytes(Boolean value)
    {
        byte[] temp = new byte[1];

        temp[0] = (byte) (value ? 1 : 0);
        return temp;
    }

    public static byte[] doubleToBytes(double value)
    {
        return BitConverter.getBytes(value, true);
    }

    public static byte[] floatToBytes(float value)
    {
        return BitConverter.getBytes(value, true);
    }

    public static byte[] shortToBytes(short value)
    {
        return BitConverter.getBytes(value, true);
    }

    public static byte[] uint16ToBytes(int value)
    {
        // Only the low 16 bits are kept: 70000 & 0xffff is 4464, so larger values wrap without
        // error.
        return BitConverter.getBytes((short) (value & 0xffff), true);
    }

    public static byte[] int32ToBytes(int value)
    {
        return BitConverter.getBytes(value, true);
    }

    public static byte[] uint32ToBytes(long value)
    {
        return BitConverter.getBytes((int) (value & 0xffffffffL), true);
    }

    public static byte[] int64ToBytes(long value)
    {
        return BitConverter.getBytes(value, true);
    }

    public static byte[] uint64ToBytes(long value)
    {
        return BitConverter.getBytes(value, true);
    }

    public static String toHexString(byte[] bytes)
    {
        return toHexStringFrom(bytes, 0);
    }

    public static String toHexStringFrom(byte[] bytes, int startIndex)
    {
        return toHexStringRange(bytes, startIndex, bytes.length - startIndex);
    }

    public static String toHexStringRange(byte[] bytes, int startIndex, int length)
    {
        byte[] slice = new byte[length];
        // arraycopy throws IndexOutOfBoundsException when startIndex plus length passes the end,
        // and a negative length already fails at the allocation above; a startIndex equal to the
        // array length gives an empty slice.
        System.arraycopy(bytes, startIndex, slice, 0, length);

        return BitConverter.toHexString(slice, BitConverter.HexCase.UPPER, BitConverter.Separator.HYPHEN, false,
                BitConverter.HexOptions.DEFAULT);
    }
}
