/*
 * Widens three-byte pixels to four bytes by copying the three bytes in their original order and
 * appending an alpha byte of 255.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class RgbToRgba extends PixelConverter {
    private static final int channelCount = 3;

    public RgbToRgba(int offset, int width, int height, ColorFormat sourceFormat, ByteSink sink, ColorFormat targetFormat, int lineSize) {
        super(offset, width, height, sourceFormat, sink.unwrap(), targetFormat, lineSize);
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int firstRow, int width, int rows, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < rows; ++row) {
            int rowStart = srcOffset + this.sourceLineSize * row;
            int destIndex = row * destStride + destOffset;
            for (int pixel = 0; pixel < width; ++pixel) {
                byte third;
                byte second;
                // Each pixel's source position is recomputed from its index, three bytes apart
                // from the row's start.
                int srcIndex = pixel * 3 + rowStart;
                byte first = src[srcIndex++];
                second = src[srcIndex++];
                third = src[srcIndex];
                dest[destIndex++] = first;
                dest[destIndex++] = second;
                dest[destIndex++] = third;
                // -1 is 0xFF as a byte, making every output pixel fully opaque; source 10, 20, 30
                // becomes 10, 20, 30, 255.
                dest[destIndex++] = -1;
            }
        }
    }
}
