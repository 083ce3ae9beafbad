/*
 * Reduces 4-byte blue, green, red pixels, ignoring the fourth byte, to one luminance-weighted gray
 * byte each, row by row, with rows sourceStride bytes apart in the source and requiredBottomZoom
 * bytes apart in the destination.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class BgraToGrayBpp extends PixelConverter {
    private int bytesPerPixel = 4;

    public BgraToGrayBpp(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset, int requiredBottomZoom) {
        for (int row = 0; row < requiredBottomIndent; row++) {
            int sourceLineOffset = sourceOffset + sourceStride * row;                      // Offset to the start of the current row in source
            int destinationLineOffset = row * requiredBottomZoom + destinationOffset;      // Offset to the start of the current row in destination
            int srcPos = sourceLineOffset;
            int dstPos = destinationLineOffset;

            // Writes one byte per pixel, so the row ends after requiredZoom bytes while the source
            // advances 4 bytes per pixel; a requiredZoom of zero writes nothing.
            for (; dstPos - destinationLineOffset < requiredZoom; srcPos += 4) {
                byte b = source[srcPos + 0]; // Blue
                byte g = source[srcPos + 1]; // Green
                // The weighted sum below is truncated by the cast: pure blue 255 gives 18.411 and
                // stores 18.
                byte r = source[srcPos + 2]; // Red

                // Convert to grayscale using weighted average
                destination[dstPos++] = (byte) (0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255));
            }
        }
    }
}
