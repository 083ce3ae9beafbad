/*
 * Reduces each packed pixel to one gray byte, weighting bits 16-23, 8-15 and 0-7 by 2989, 5870 and
 * 1140 out of 10000. The top byte is ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class Gray8Converter implements PixelPacker {
    @Override
    public void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output, int outputIndex,
                     int bitOffset) {
        for (int x = 0; x < pixelCount; x++) {
            int pixel = pixels[sourceIndex++];
            int px0 = (((pixel & 0xff0000) >> 16) * 2989) + (((pixel & 0xff00) >> 8) * 5870) + ((pixel & 0xff)
                    * 1140);
            // Rounds half up through the remainder. For example, 0x808080 sums to 1279872, which
            // is 127 with remainder 9872, so the result is 128.
            int px1 = px0 / 10000 + ((((px0 % 10000) >= 5000)) ? 1 : 0);
            output[outputIndex++] = (byte) px1;
        }
    }
}
