/*
 * Expands one-byte gray pixels into three-byte Lab pixels, using the gray byte as lightness and
 * filling both colour channels with the midpoint value 0x80.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class GrayToLabConverter extends LineConverter {

    public GrayToLabConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        // Walks scanLength pixels of each of the lineCount rows, source rows stepping by
        // sourceLineSize and destination rows by destBytesPerRow; 3 bytes are written per pixel.
        for (int row = 0; row < lineCount; row++) {
            // The loop counter walks source bytes, so each step consumes exactly one gray byte;
            // end is one past the last byte of this row's range.
            for (int inIndex = sourceLineOffset + this.sourceLineSize * row, end = inIndex + scanLength, outIndex = destinationOffset + row * destBytesPerRow; inIndex < end; inIndex++) {
                // Gray goes straight into the first channel; 0x80 (128) is the middle of 0..255,
                // so the second and third channels sit at their midpoint for every pixel.
                destinationData[outIndex++] = sourceData[inIndex];
                destinationData[outIndex++] = (byte) 0x80;
                destinationData[outIndex++] = (byte) 0x80;
            }
        }
    }
}
