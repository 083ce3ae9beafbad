/*
 * Drops the fourth byte of each 4-byte source pixel and copies blue, green and red, in that order,
 * into 3-byte destination pixels, one row at a time.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class BgraToBgr extends PixelConverter {
    private static final int bytesPerPixel = 4;             // BGRA has 4 bytes per pixel

    public BgraToBgr(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset,
                               int requiredBottomZoom) {
        for (int row = 0; row < requiredBottomIndent; row++) {
            int sourceIndex = sourceOffset + sourceStride * row;
            // Destination rows are requiredBottomZoom bytes apart, independent of sourceStride,
            // and only 3 * requiredZoom bytes of each are written.
            int destinationIndex = row * requiredBottomZoom + destinationOffset;

            for (int column = 0; column < requiredZoom; column++) {
                // Each pixel is located from its column, not from a running index: with
                // requiredZoom=2 a row reads source bytes 0..7, skipping bytes 3 and 7, and writes
                // 6 destination bytes.
                int pixelIndex = column * 4 + sourceIndex;
                // For the current pixel, source[pixelIndex + 0] is blue, +1 is green, +2 is red, +3 is alpha (ignored)
                byte blue = source[pixelIndex++];
                byte green = source[pixelIndex++];
                byte red = source[pixelIndex];

                destination[destinationIndex++] = blue;
                destination[destinationIndex++] = green;
                destination[destinationIndex++] = red;
            }
        }
    }
}
