package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

/**
 * Writes each input byte as L with neutral a and b values of 128.
 */
public class GrayToLabConverter extends LineConverter {

    public GrayToLabConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        // Walks the whole source array and ignores the offsets and line counts, so the destination
        // must hold three times sourceData.length bytes.
        for (int inIndex = 0, outIndex = 0; inIndex < sourceData.length; inIndex++) {
            destinationData[outIndex++] = sourceData[inIndex];
            destinationData[outIndex++] = (byte) 0x80;
            destinationData[outIndex++] = (byte) 0x80;
        }
    }
}
