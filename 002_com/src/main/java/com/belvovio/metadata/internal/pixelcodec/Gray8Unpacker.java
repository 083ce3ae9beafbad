/*
 * Copies one byte per pixel into the chosen channel of packed ARGB ints, ORing it in so that
 * passes over other channels accumulate.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.Band;

/**
 * Gray8Unpacker
 */
public class Gray8Unpacker extends RgbPacker implements Band
{

    @Override

    public void unpackRow(int channel, int[] dst, int dstIndex, int count, final byte[] src, int srcIndex, int xStart)
    {
        // Channels outside 0 to 3 are ignored.
        if (channel < 0 || channel >= rgbShifts.length)
        {
            return;
        }

        int shift = rgbShifts[channel];

        for (int i = 0; i < count; i++)
        {
            // read next byte
            byte currentByte = src[srcIndex++];
            // Masking with 0xFF keeps sign extension from setting higher channels.
            dst[dstIndex] |= ((currentByte & 0xFF) << shift); // shift the byte into the channel
            dstIndex++;
        }
    }
}
