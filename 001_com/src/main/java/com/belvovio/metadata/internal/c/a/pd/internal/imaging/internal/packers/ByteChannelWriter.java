/*
 * Copies one 8-bit channel out of each packed 32-bit pixel into consecutive output bytes, one byte
 * per pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class ByteChannelWriter implements PixelPacker {
    @Override
    public void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output, int outputIndex,
                     int bitOffset) {
        // Channel index 0 takes bits 16-23, 1 takes bits 8-15, 2 takes bits 0-7 and 3 takes bits
        // 24-31. Any other index writes nothing, and bitOffset is not used. For example,
        // 0x80FF4020 with index 1 gives 0x40.
        if ((channelIndex == 0)) {
            for (int x = 0; x < pixelCount; x++) {
                byte r = (byte) ((pixels[sourceIndex++] & 0xff0000) >> 16);
                output[outputIndex++] = r;
            }
        } else if ((channelIndex == 1)) {
            for (int x = 0; x < pixelCount; x++) {
                byte g = (byte) ((pixels[sourceIndex++] & 0xff00) >> 8);
                output[outputIndex++] = g;
            }
        } else if ((channelIndex == 2)) {
            for (int x = 0; x < pixelCount; x++) {
                byte b = (byte) (pixels[sourceIndex++] & 0xff);
                output[outputIndex++] = b;
            }
        } else if ((channelIndex == 3)) {
            for (int x = 0; x < pixelCount; x++) {
                // The unsigned shift brings the top byte down without sign extension, so
                // 0x80FF4020 gives 0x80 rather than a negative int.
                byte a = (byte) ((pixels[sourceIndex++] >>> 24) & 0xff);
                output[outputIndex++] = a;
            }
        }
    }
}
