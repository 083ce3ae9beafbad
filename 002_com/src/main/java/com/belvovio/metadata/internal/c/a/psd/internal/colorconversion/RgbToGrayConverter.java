/*
 * Reduces 4-byte pixels, read as blue, green, red and an ignored fourth byte, to one gray byte
 * each using a weighted sum of the three colour channels.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbToGrayConverter extends LineConverter {

    public RgbToGrayConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                byte b = sourceData[sIndex++];
                byte g = sourceData[sIndex++];
                byte r = sourceData[sIndex++];
                // The fourth byte of each source pixel is skipped, so the source stride is 4 bytes
                // while the destination stride is 1.
                sIndex++;

                // The weights add up to 1, which keeps the sum in 0..255; the cast truncates, so
                // pure green (255) yields 182.
                destinationData[dIndex++] = (byte) ((0.2126 * (r & 0xff)) + (0.7152 * (g & 0xff)) + (0.0722 * (b & 0xff)));
            }
        }
    }
}
