/*
 * Writes one channel of each packed pixel as a 32-bit big-endian sample, four output bytes per
 * pixel. Channel 0 takes bits 16-23, 1 takes bits 8-15, 2 takes bits 0-7 and 3 takes bits 24-31.
 * Other indexes and bitOffset have no effect.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PixelPacker;

public class Int32ChannelWriter implements PixelPacker {
    @Override
    public void pack(int channelIndex, int[] pixels, int sourceIndex, int pixelCount, byte[] output,
                     int outputIndex, int bitOffset) {
        if ((channelIndex == 0)) {
            for (int x = 0; x < pixelCount; x++) {
                // 16843009 is 0x01010101, so the product repeats the byte in all four positions:
                // 0x80 becomes 0x80808080 and 255 becomes 4294967295. The value is passed as a
                // long because it can exceed the int range. The output needs 4 × pixelCount bytes
                // from outputIndex.
                BigEndianConverter.writeInt32(
                        (long) (16843009.0 * ((pixels[sourceIndex++] & 0xff0000) >> 16) + 0.5), output,
                        outputIndex);
                outputIndex += 4;
            }
        } else if ((channelIndex == 1)) {
            for (int x = 0; x < pixelCount; x++) {
                BigEndianConverter.writeInt32(
                        (long) (16843009.0 * ((pixels[sourceIndex++] & 0xff00) >> 8) + 0.5), output,
                        outputIndex);
                outputIndex += 4;
            }
        } else if ((channelIndex == 2)) {
            for (int x = 0; x < pixelCount; x++) {
                BigEndianConverter
                        .writeInt32((long) (16843009.0 * (pixels[sourceIndex++] & 0xff) + 0.5), output, outputIndex);
                outputIndex += 4;
            }
        } else if ((channelIndex == 3)) {
            for (int x = 0; x < pixelCount; x++) {
                BigEndianConverter.writeInt32(
                        (long) (16843009.0 * ((pixels[sourceIndex++] >>> 24) & 0xff) + 0.5), output,
                        outputIndex);
                outputIndex += 4;
            }
        }
    }
}
