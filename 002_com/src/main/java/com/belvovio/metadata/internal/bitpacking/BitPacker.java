package com.belvovio.metadata.internal.bitpacking;

import com.belvovio.metadata.internal.imaging.internal.pixelformat.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;

/**
 * BitPacker class
 */
public class BitPacker implements DataReader
{
    private static final int[] bitMasks = new int[8];
    private static final int[] inverseBitMasks = new int[8];

    static
    {
        for (int i = 0; i < 8; i++)
        {
            // fill in mask and inverse
            bitMasks[i] = 1 << (7 - i % 8);
            inverseBitMasks[i] = ~bitMasks[i];
        }
    }

    @Override
    public void packRow(int channel, int[] src, int srcIndex, int count, byte[] dst, int dstIndex, int xStart)
    {
        // convert in blocks of bit bitNumber

        while (count > 0)
        {
            // lookup up until the end of the byte
            int shift = MathHelper.min(8 - xStart, count) + xStart;

            // byte value to be set until end of byte
            int packedValue = (256 + dst[dstIndex]) & 0xFF;

            for (int i = xStart; i < shift; i++)
            {
                // alias the current pixel
                int color = src[srcIndex++];

                // check if greater that 50% gray
                if (((color >> 16) & 0xFF) > 127 &&
                        ((color >> 8) & 0xFF) > 127 &&
                        ((color >> 0) & 0xFF) > 127 &&
                        ((color >>> 24) & 0xFF) > 127)
                {
                    packedValue &= inverseBitMasks[i]; // clear bit if above 50%
                }
                else
                {
                    packedValue |= bitMasks[i]; // set bit otherwise
                }
            }

            // account for items done
            count -= (shift - xStart);
            xStart = 0;
            // The byte is written on each pass, so a partial last byte is also saved.
            dst[dstIndex] = (byte) (packedValue & 0xFF);

            // next input byte if needed
            if (shift % 8 == 0)
            {
                dstIndex++;
            }
        }
    }
}
