/*
 * Expands 1-bit-per-pixel data into ints, turning each set bit into ColorBits.getOn() and each
 * clear bit into ColorBits.getOff(), using a 256-row table built once when the class loads.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.indexedcolor;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.codecs.Unpacker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ColorBits;

public class BitUnpacker implements Unpacker
{
    private static final int[][] bitLookup;

    static
    {
        int[] bitValues = new int[]{ColorBits.getOff(), ColorBits.getOn()};

        bitLookup = new int[256][];
        for (int i = 0; i < bitLookup.length; i++)
        {
            bitLookup[i] = new int[8];

            for (int bit = 0; bit < 8; bit++)
            {
                // Bits are taken most significant first, so row 0x80 starts with the on value
                // followed by seven off values.
                bitLookup[i][bit] = bitValues[((i >> (7 - bit)) & 0x1)];
            }
        }
    }

    @Override
    public final void unpackBits(int version, int[] destination, int offset, int count, byte[] source,
                                 int srcOffset, int bitOffset)
    {
        while (count > 0)
        {
            // With bitOffset 5 and count 10, the first pass copies bits 5 to 7 and steps to the
            // next byte; the second pass copies bits 0 to 6 and stops on that byte.
            int to = MathUtil.min(8 - bitOffset, count) + bitOffset;

            int[] row = bitLookup[source[srcOffset] & 0xff];

            for (int j = bitOffset; j < to; j++)
            {
                destination[offset++] = row[j];
            }

            count -= to - bitOffset;
            bitOffset = 0;
            if (to % 8 == 0)
            {
                srcOffset++;
            }
        }
    }
}
