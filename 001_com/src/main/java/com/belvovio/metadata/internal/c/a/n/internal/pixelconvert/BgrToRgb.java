/*
 * Converts rows of three-byte pixels by reversing each pixel's byte order, so the first and third
 * bytes swap and the middle byte stays put; convertRow is the hook this class overrides from
 * PixelConverter.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class BgrToRgb extends PixelConverter {
    private static final int channelCount = 3;

    public BgrToRgb(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < rows; ++row) {
            // Source rows start sourceLineSize bytes apart, so any row padding in the source is
            // skipped, while destination rows use the caller's destStride.
            int rowStart = srcOffset + this.sourceLineSize * row;
            int destIndex = row * destStride + destOffset;
            int srcIndex = rowStart;
            int pixel = 0;
            while (pixel < width) {
                byte first = src[srcIndex++];
                byte second = src[srcIndex++];
                byte third = src[srcIndex++];
                // For source bytes 10, 20, 30 the output is 30, 20, 10.
                dest[destIndex++] = third;
                dest[destIndex++] = second;
                dest[destIndex++] = first;
                ++pixel;
            }
        }
    }
}
