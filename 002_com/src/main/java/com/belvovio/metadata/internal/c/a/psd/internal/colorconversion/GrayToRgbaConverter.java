/*
 * Expands one-byte gray pixels into four-byte pixels by repeating the gray value in the first
 * three bytes and setting the fourth to 0xff.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class GrayToRgbaConverter extends LineConverter {

    public GrayToRgbaConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                // The source holds one byte per pixel, so sIndex advances by 1 while dIndex
                // advances by 4; destBytesPerRow must leave four bytes for each of the scanLength
                // pixels.
                byte b = sourceData[sIndex++];

                destinationData[dIndex++] = b;
                destinationData[dIndex++] = b;
                destinationData[dIndex++] = b;
                // The fourth byte is fixed at 0xff, the maximum value, since the single-channel
                // source has nothing to copy into it.
                destinationData[dIndex++] = (byte) 0xff;
            }
        }
    }
}
