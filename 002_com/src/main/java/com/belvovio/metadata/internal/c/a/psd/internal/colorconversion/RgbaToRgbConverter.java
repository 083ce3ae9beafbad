/*
 * Drops the fourth byte of each 4-byte source pixel and copies the first three bytes, in their
 * original order, into 3-byte destination pixels.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbaToRgbConverter extends LineConverter {

    public RgbaToRgbConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                // Each pixel is found at scanIndex * 4 from the row start, so sIndex itself never
                // moves within a row; the fixed stride of 4 assumes four bytes per source pixel.
                int fullIndex = scanIndex * 4 + sIndex;
                byte r = sourceData[fullIndex++];
                byte g = sourceData[fullIndex++];
                byte b = sourceData[fullIndex];

                // The bytes are copied unchanged, so the source's channel order is kept; the
                // fourth byte is never read.
                destinationData[dIndex++] = r;
                destinationData[dIndex++] = g;
                destinationData[dIndex++] = b;
            }
        }
    }
}
