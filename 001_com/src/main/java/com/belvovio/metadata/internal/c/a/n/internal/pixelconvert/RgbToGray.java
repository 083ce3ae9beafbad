/*
 * Reduces three-byte pixels to one gray byte each by a weighted sum of the channels, truncated
 * toward zero rather than rounded.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class RgbToGray extends PixelConverter {
    private static final int channelCount = 3;
    private static final int channelMask = 31;

    public RgbToGray(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < rows; ++row) {
            // Source rows step by sourceLineSize, destination rows by destStride, and the
            // destination takes one byte per pixel.
            int rowStart = srcOffset + this.sourceLineSize * row;
            int destIndex = row * destStride + destOffset;
            int srcIndex = rowStart;
            int pixel = 0;
            while (pixel < width) {
                // Bytes are read as blue, green, red; red 100 alone gives 21.26, written as 21.
                byte blue = src[srcIndex++];
                byte green = src[srcIndex++];
                byte red = src[srcIndex++];
                // Rec. 709 luminance weights
                dest[destIndex++] = (byte)((double)0.2126 * (double)(red & 255) + (double)0.7152 * (double)(green & 255) + (double)0.0722 * (double)(blue & 255));
                ++pixel;
            }
        }
    }
}
