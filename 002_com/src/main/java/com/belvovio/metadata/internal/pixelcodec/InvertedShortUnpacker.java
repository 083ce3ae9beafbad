/*
 * Reads 16-bit samples, scales them to 8 bits, inverts them and ORs the result into one channel of
 * packed ARGB ints. Two source bytes are consumed per pixel.
 */
package com.belvovio.metadata.internal.pixelcodec;

import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixelformat.Band;

/**
 * InvertedShortUnpacker
 */
public class InvertedShortUnpacker extends ArgbPacker implements Band
{

    @Override
    public void unpackRow(int channel, int[] dst, int dstIndex, int count, final byte[] src, int srcIndex, int xStart)
    {

        // Channels outside 0 to 3 leave dst unchanged.
        if (channel < 0 || channel >= argbShifts.length)
        {
            return;
        }

        int shift = argbShifts[channel];

        for (int i = 0; i < count; i++)
        {
            // read next short
            double nextShort = BitConverter.read16BitSample(src, srcIndex);
            // Scaling by 257 with rounding comes before inversion: 65535 gives 255, which inverts
            // to 0, and 0 inverts to 255.
            int currentShort = (255 - (int) (nextShort / 257 + 0.5)) & 0xFF;
            dst[dstIndex] |= (currentShort << shift);
            dstIndex++;
            srcIndex += 2;
        }
    }
}
