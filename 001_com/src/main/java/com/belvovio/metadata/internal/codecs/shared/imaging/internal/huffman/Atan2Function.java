/*
 * Reads count fixed-width numbers stored back to back in a byte array and writes them into row 0
 * of a float or int matrix. Each dispatch overload picks a reader by mode: 0 for 2-byte unsigned
 * words, 1 for 4-byte unsigned words, 2 for floats and 3 for doubles, and any other mode writes
 * nothing. Every reader starts at byte 0, lets BlobFunction fill a one-element holder, and then
 * advances by the element width, so element i comes from byte i times that width.
 */
package com.belvovio.metadata.internal.codecs.shared.imaging.internal.huffman;

import com.belvovio.metadata.internal.codecs.shared.imaging.internal.binary.BlobFunction;
import com.belvovio.metadata.internal.arrays.NumericConverter;

public final class Atan2Function
{
    /**
     * Float overload: word and double-word values are widened to float and doubles are narrowed.
     * Only row 0 of output is written, and it needs at least count entries.
     */
    public static void dispatch(int mode, byte[] data, float[][] output, long count)
    {
        switch (mode)
        {
            case 0:    readWords(data, output, count);
                break;
            case 1:    readDWords(data, output, count);
                break;
            case 2:    readFloats(data, output, count);
                break;
            case 3:    readDoubles(data, output, count);
                break;
        }
    }

    /**
     * Int overload: words and double words go through castToInt32, and floats and doubles go
     * through toInt32, so out-of-range or fractional results follow NumericConverter's rules.
     */
    public static void dispatch(int mode, byte[] data, int[][] output, long count)
    {
        switch (mode)
        {
            case 0:    readWordsAsInt(data, output, count);
                break;
            case 1:    readDWordsAsInt(data, output, count);
                break;
            case 2:    readFloatsAsInt(data, output, count);
                break;
            case 3:    readDoublesAsInt(data, output, count);
                break;
        }
    }

    private static void readFloats(byte[] data, float[][] output, long count)
    {
        float current = 0;
        long offset = 0;
        // count is read as an unsigned 32-bit number; for example, count 3 in mode 2 reads bytes
        // 0-3, 4-7 and 8-11.
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            // The holder starts with the previous value, so that value carries over if
            // BlobFunction leaves the holder unchanged.
            float[] holder = {current};
            BlobFunction.readFloat(data, offset, holder);
            current = holder[0];
            offset = (offset & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL;
            output[0][i] = current;
        }
    }

    private static void readFloatsAsInt(byte[] data, int[][] output, long count)
    {
        float current = 0;
        long offset = 0;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            float[] holder = {current};
            BlobFunction.readFloat(data, offset, holder);
            current = holder[0];
            offset = (offset & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL;
            output[0][i] = NumericConverter.toInt32(Float.valueOf(current));
        }
    }

    private static void readDoubles(byte[] data, float[][] output, long count)
    {
        double current = 0;
        long offset = 0;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            double[] holder = {current};
            BlobFunction.readDouble(data, offset, holder);
            current = holder[0];
            offset = (offset & 0xFFFFFFFFL) + 8 & 0xFFFFFFFFL;
            // Narrowing to float can lose precision and turns values beyond float range into
            // infinity.
            output[0][i] = (float) current;
        }
    }

    private static void readDoublesAsInt(byte[] data, int[][] output, long count)
    {
        double current = 0;
        long offset = 0;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            double[] holder = {current};
            BlobFunction.readDouble(data, offset, holder);
            current = holder[0];
            offset = (offset & 0xFFFFFFFFL) + 8 & 0xFFFFFFFFL;
            output[0][i] = NumericConverter.toInt32(Double.valueOf(current));
        }
    }

    private static void readWords(byte[] data, float[][] output, long count)
    {
        long current = 0;
        long offset = 0;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            long[] holder = {current};
            // The last argument is the width in bytes; 2-byte unsigned values run from 0 to 65535
            // and fit a float exactly.
            BlobFunction.readUnsigned(data, offset, holder, 2L);
            current = holder[0];
            offset = (offset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL;
            output[0][i] = current;
        }
    }

    private static void readWordsAsInt(byte[] data, int[][] output, long count)
    {
        long current = 0;
        long offset = 0;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            long[] holder = {current};
            BlobFunction.readUnsigned(data, offset, holder, 2L);
            current = holder[0];
            offset = (offset & 0xFFFFFFFFL) + 2 & 0xFFFFFFFFL;
            output[0][i] = NumericConverter.castToInt32(Long.valueOf(current));
        }
    }

    private static void readDWords(byte[] data, float[][] output, long count)
    {
        long current = 0;
        long offset = 0;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            long[] holder = {current};
            // 4-byte unsigned values reach 4294967295, so they are held in a long; stored as
            // floats, values above 2^24 may be rounded.
            BlobFunction.readUnsigned(data, offset, holder, 4L);
            current = holder[0];
            offset = (offset & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL;
            output[0][i] = current;
        }
    }

    private static void readDWordsAsInt(byte[] data, int[][] output, long count)
    {
        long current = 0;
        long offset = 0;
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++)
        {
            long[] holder = {current};
            BlobFunction.readUnsigned(data, offset, holder, 4L);
            current = holder[0];
            offset = (offset & 0xFFFFFFFFL) + 4 & 0xFFFFFFFFL;
            output[0][i] = NumericConverter.castToInt32(Long.valueOf(current));
        }
    }

    /**
     * Not instantiable; all access goes through the static dispatch methods.
     */
    private Atan2Function() { }
}
