/*
 * Unpacks one byte per pixel into a channel of packed ARGB ints after inverting it. The value is
 * ORed in, so other channels already in dst survive.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.Band;

/**
 * Summary description for InvertedByteUnpacker.
 */
public class InvertedByteUnpacker extends ArgbPacker implements Band
{

    @Override
    public void unpackRow(int channel, int[] dst, int dstIndex, int count, final byte[] src, int srcIndex, int xStart)
    {
        // Channels outside 0 to 3 are ignored.
        if (channel < 0 || channel >= argbShifts.length)
        {
            return;
        }

        int shift = argbShifts[channel];

        for (int i = 0; i < count; i++)
        {
            // read next byte
            int currentByte = 255 - (src[srcIndex++] & 0xFF);
            // A source byte 0x20 becomes 223, which is 0xDF, placed at the channel's shift.
            dst[dstIndex] |= (currentByte << shift); // shift the byte into the channel
            dstIndex++;
        }
    }
}
