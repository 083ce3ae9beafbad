/*
 * Turns each gray sample into a two-byte 5-5-5 pixel, written low byte first. The sample is taken
 * from the first byte of every two-byte source pair, and all three 5-bit fields hold the same
 * scaled gray level.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class Gray16RowDecoder extends LineConverter {

    public Gray16RowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat,
            ChannelLayout alphaChannelLayout, int bitsPerComponent) {
        super(width, height, bitDepth, colorChannelLayout, colorPixelFormat.copy(), alphaChannelLayout, bitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] source, int sourceStart, int startBitOfFirstPixel, int pixelsPerRow,
            int rowCount, byte[] destination,
            int destinationStart, int destinationLineSize)
    {
        for (int i = 0; i < rowCount; i++) {
            int currentSrc = sourceStart + sourceLineSize * i;
            int currentDst = destinationLineSize * i + destinationStart;
            for (int x = 0; x < pixelsPerRow; x++) {
                byte value = source[currentSrc + x * 2];
                // Scale the 8-bit gray value to 5 bits and repeat it in all three 5-bit channels
                int val = (int)((value & 0xFF) / 8.225806451612904 + 0.5)
                        | ((int)((value & 0xFF) / 8.225806451612904 + 0.5) << 5)
                        | ((int)((value & 0xFF) / 8.225806451612904 + 0.5) << 10);
                // For a sample of 128 the scaled level is 16, so val is 16 | 512 | 16384 = 0x4210
                // and the bytes written are 0x10 then 0x42. A sample of 255 gives 31 in each field
                // and 0x7FFF, so bit 15 is never set.
                destination[currentDst++] = (byte) (val & 0xFF);
                destination[currentDst++] = (byte) (((val & 0xFF00) >> 8) & 0xFF);
            }
        }
    }
}
