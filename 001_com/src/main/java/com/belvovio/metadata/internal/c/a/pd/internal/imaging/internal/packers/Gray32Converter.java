/*
 * Turns each packed pixel into a 32-bit big-endian gray value, four output bytes per pixel. The
 * weighted sum of the three low bytes is rounded to 0..255 and that byte is repeated four times.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class Gray32Converter implements PixelPacker {
    @Override
    public void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output, int outputIndex,
                     int bitOffset) {
        for (int x = 0; x < pixelCount; x++) {
            long v = pixels[sourceIndex++];
            long px0 = ((((v & 0xff0000) >> 16) * 2989L) + (((v & 0xff00) >> 8) * 5870L) + ((v & 0xff) * 1140L));
            // Multiplying by 0x1010101 copies the rounded level into all four bytes. For example,
            // white sums to 2549745, rounds to 255 and is written as 0xFFFFFFFF.
            BigEndianConverter.writeInt32(
                    (long) ((px0 / 10000 + (((px0 % 10000) >= 5000) ? 1 : 0)) * 0x1010101),
                    output, outputIndex);
            outputIndex += 4;
        }
    }
}
