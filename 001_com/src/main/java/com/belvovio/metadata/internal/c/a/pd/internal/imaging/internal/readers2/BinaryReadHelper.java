/*
 * Static helpers that read fixed-count arrays of 16-bit integers, 32-bit integers and floats from
 * a BinaryReader. Another helper moves a DataStream forward to an alignment boundary, and others
 * turn UTF-16 bytes or shorts into strings through the Unicode code-page encoding. Each array read
 * moves the reader forward by the count times the element size, and no state is kept between
 * calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/// <summary>
/// Helper class for compact reading helper functions from <see cref="BinaryReader"/>
/// </summary>
public class BinaryReadHelper {
    /**
     * i is the element count, so the read uses 2 * i bytes.
     */
    public static short[] readShortArray(int i, BinaryReader reader) {
        short[] numbers = new short[i];
        for (int j = 0; j < numbers.length; j++) {
            numbers[j] = reader.readInt16();
        }

        return numbers;
    }

    public static int[] readIntArray(int i, BinaryReader reader) {
        int[] numbers = new int[i];
        for (int j = 0; j < numbers.length; j++) {
            numbers[j] = reader.readInt32();
        }

        return numbers;
    }

    // moves the stream forward to the next multiple of alignSize
    public static void alignStream(DataStream stream, int alignSize) {
        // For example, position 13 with alignSize 4 leaves 1, so the stream seeks 3 forward to 16;
        // at position 16 nothing moves. alignSize must not be zero, or the remainder throws
        // ArithmeticException.
        int modAlign = (int)(stream.getPosition() % alignSize);
        if (modAlign > 0) {
            stream.seek(alignSize - modAlign, 1);
        }
    }

    public static float[] readFloatArray(int i, BinaryReader reader) {
        float[] floats = new float[i];
        for (int j = 0; j < floats.length; j++) {
            floats[j] = reader.readSingle();
        }

        return floats;
    }

    public static String readString(int length, BinaryReader reader) {
        // length counts characters at two bytes each, so a length of 5 reads 10 bytes.
        byte[] data = reader.readBytes(length << 1); // 2 bytes of char
        return CodePageEncoding.getUnicode().getString(data);
    }

    public static String decodeUnicodeString(byte[] data) {
        // find two zero bytes at an even offset - end terminating zero
        int i = data.length & ~1;
        for (int j = 0; j < data.length - 1; j += 2) {
            // Only pairs that start at an even offset count, so a zero high byte followed by the
            // next character's zero low byte is not taken as the end.
            if (data[j] == 0 && data[j + 1] == 0) {
                i = j;
                break;
            }
        }

        return CodePageEncoding.getUnicode().getString(data, 0, i);
    }

    public static String encodeShortsToString(short[] data) {
        byte[] translatedBytes = new byte[data.length << 1];
        for (int i = 0; i < data.length; i++) {
            // Writes the low byte first and then the high byte (little-endian); for example,
            // 0x0041 becomes 0x41, 0x00.
            translatedBytes[i << 1] = (byte)data[i];
            translatedBytes[(i << 1) + 1] = (byte)(data[i] >> 8);
        }

        return CodePageEncoding.getUnicode().getString(translatedBytes);
    }
}
