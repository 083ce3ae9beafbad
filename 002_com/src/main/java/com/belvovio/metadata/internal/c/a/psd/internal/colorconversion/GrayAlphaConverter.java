/*
 * Converts 4-byte pixels, read as blue, green, red and alpha, into 2-byte gray-plus-alpha pixels,
 * one row at a time from sourceLineOffset and destinationOffset.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class GrayAlphaConverter extends LineConverter {

    public GrayAlphaConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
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
                byte a = sourceData[sIndex++];

                // The weights 0.2126, 0.7152 and 0.0722 add up to 1, so the sum stays within
                // 0..255 before the cast truncates it; pure red (255) gives 54.
                destinationData[dIndex++] = (byte) ((0.2126 * (r & 0xff)) + (0.7152 * (g & 0xff)) + (0.0722 * (b & 0xff)));
                // Alpha is copied unchanged after the gray byte, so each destination pixel takes 2
                // bytes against 4 in the source.
                destinationData[dIndex++] = a;
            }
        }
    }
}
