/*
 * Computes one luminance byte per pixel from 4-byte source pixels taken as blue, green, red plus
 * an unused byte, walking lineCount rows from the given offsets.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbToLuminanceConverter extends LineConverter {

    public RgbToLuminanceConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    private int channelStride = 4;

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                byte b = sourceData[sIndex++];
                byte g = sourceData[sIndex++];
                byte r = sourceData[sIndex++];
                // Skipping the fourth byte leaves sIndex on the next pixel's blue byte.
                sIndex++;

                // Red, green and blue are weighted 0.2126, 0.7152 and 0.0722; these sum to 1, so
                // the value fits a byte before truncation, and pure blue (255) gives 18.
                destinationData[dIndex++] = (byte) ((0.2126 * (r & 0xff)) + (0.7152 * (g & 0xff)) + (0.0722 * (b & 0xff)));
            }
        }
    }
}
