/*
 * Converts rows of three-byte pixels by writing each pixel's bytes in reverse order. The first and
 * third bytes trade places and the middle byte stays where it is. Everything beyond the row loop
 * comes from PixelConverter.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;

public class BgrSwapConverter extends PixelConverter {
    public BgrSwapConverter(
            int width, int height,
            int BytesPerRow, PixelFormat sourcePixelFormat, Rectangle sourceRect,
            PixelFormat destinationPixelFormat, int destinationStride) {
        super(width, height, BytesPerRow, sourcePixelFormat, sourceRect.copy(), destinationPixelFormat, destinationStride);
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceOffset, int sourceX, int width, int height, byte[] destinationData, int destinationOffset, int destinationStride) {
        // Source rows advance by the sourceStride field inherited from PixelConverter, while
        // destination rows use the stride passed in, so the two buffers may have different row
        // padding.
        for (int y = 0; y < height; y++) {
            int lineSource = sourceOffset + (this.sourceStride * y);
            int lineDestination = (y * destinationStride) + destinationOffset;
            int index = lineSource;
            for (int x = 0; x < width; x++) {
                byte e1 = sourceData[index++];
                byte e2 = sourceData[index++];
                byte e3 = sourceData[index++];
                destinationData[lineDestination++] = e3;
                destinationData[lineDestination++] = e2;
                destinationData[lineDestination++] = e1;
            }
        }
    }
}
