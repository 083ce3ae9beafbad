/*
 * Writes one channel of each packed pixel as a 16-bit big-endian sample, two output bytes per
 * pixel. Index 0 takes bits 16-23, 1 takes bits 8-15, 2 takes bits 0-7 and 3 takes bits 24-31. Any
 * other index writes nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class Channel16Writer implements PixelPacker {
    @Override
    public void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output, int outputIndex,
                     int bitOffset) {
        // The output must hold 2 × pixelCount bytes from outputIndex. bitOffset is not used.
        if ((channelIndex == 0)) {
            for (int x = 0; x < pixelCount; x++) {
                int xPixel = pixels[sourceIndex++];
                // Multiplying by 257 stretches 0..255 onto 0..65535 by repeating the byte: 0x80
                // becomes 0x8080 (32896) and 255 becomes 65535. The product is a whole number, so
                // adding 0.5 before truncation leaves it unchanged. The short cast keeps the same
                // 16 bits for values above 32767.
                BigEndianConverter.writeInt16(
                        (short) ((float) (257 * ((xPixel & 0xff0000) >> 16)) + 0.5f), output, outputIndex);
                outputIndex += 2;
            }
        } else if ((channelIndex == 1)) {
            for (int x = 0; x < pixelCount; x++) {
                int xPixel = pixels[sourceIndex++];
                BigEndianConverter.writeInt16(
                        (short) ((float) (257 * ((xPixel & 0xff00) >> 8)) + 0.5f), output, outputIndex);
                outputIndex += 2;
            }
        } else if ((channelIndex == 2)) {
            for (int x = 0; x < pixelCount; x++) {
                int xPixel = pixels[sourceIndex++];
                BigEndianConverter.writeInt16(
                        (short) ((float) (257 * (xPixel & 0xff)) + 0.5f), output, outputIndex);
                outputIndex += 2;
            }
        } else if ((channelIndex == 3)) {
            for (int x = 0; x < pixelCount; x++) {
                int xPixel = pixels[sourceIndex++];
                BigEndianConverter.writeInt16(
                        (short) ((float) (257 * ((xPixel >>> 24) & 0xff)) + 0.5f), output, outputIndex);
                outputIndex += 2;
            }
        }
    }
}
