package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.Band;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.BitColors;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;

/**
 * BitUnpacker class
 */
public class BitUnpacker implements Band
{

    // color for each of the 8 bits of every possible byte value
    private static final int[][] bitLookup;

    /**
     * Builds a table from every byte value to its 8 colors, most significant bit first, so a row
     * is unpacked by copying table rows rather than testing bits.
     */
    static
    {
        int[] bitValue = {BitColors.colorForClearBit(), BitColors.colorForSetBit()};
        bitLookup = new int[256][];

        for (int i = 0; i < bitLookup.length; i++)
        {
            bitLookup[i] = new int[8];
            for (int j = 0; j < 8; j++)
            {
                // For byte 0x80 with j = 0, (0x80 >> 7) & 1 = 1, so pixel 0 takes the set-bit
                // color.
                bitLookup[i][j] = bitValue[(i >> (7 - j)) & 0x1];
            }
        }
    }

    /**
     * Expands 1-bit samples into colors, starting at bit xStart of the first source byte.
     */
    @Override

    public void unpackRow(int channel, int[] dst, int dstIndex, int count, final byte[] src, int srcIndex, int xStart)
    {
        int shift;

        // convert in blocks of bit bitNumber

        while (count > 0)
        {
            // lookup up until the end of the byte
            shift = MathHelper.min(8 - xStart, count) + xStart;
            // Copies from bit xStart to the end of the byte, or fewer when count runs out first.
            // With xStart = 5 and count = 10, three pixels come from this byte.
            System.arraycopy(bitLookup[src[srcIndex] & 0xFF], xStart, dst, dstIndex, shift - xStart);

            // account for items done
            dstIndex += (shift - xStart);
            count -= (shift - xStart);
            // Only the first byte can start mid-byte; every later byte starts at bit 0.
            xStart = 0;

            // next input byte if needed
            if (shift % 8 == 0)
            {
                srcIndex++;
            }
        }
    }
}
