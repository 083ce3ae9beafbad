/*
 * Converts each packed pixel to one 16-bit big-endian gray sample from a weighted sum of bits
 * 16-23, 8-15 and 0-7, two output bytes per pixel. channelIndex, bitOffset and the top byte are
 * ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class Gray16Converter implements PixelPacker {
    @Override
    public void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output, int outputIndex,
                     int bitOffset) {
        for (int x = 0; x < pixelCount; x++) {
            int xPixel = pixels[sourceIndex++];
            // Widening by 257 before dividing stays within int. For white the sum is 255 × 9999 ×
            // 257 = 655284465, and half-up division then gives 65528.
            int px0 = ((((xPixel & 0xff0000) >> 16) * 2989) + (((xPixel & 0xff00) >> 8) * 5870) + ((xPixel & 0xff)
                    * 1140)) * 257;
            BigEndianConverter.writeInt16((short) ((px0 / 10000) + (((px0 % 10000) >= 5000) ? 1 : 0)), output,
                    outputIndex);
            outputIndex += 2;
        }
    }
}
