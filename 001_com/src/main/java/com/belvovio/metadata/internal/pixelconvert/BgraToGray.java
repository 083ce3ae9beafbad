package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Writes one 8-bit gray byte per BGRA pixel and drops alpha.
 */
public class BgraToGray extends PixelConverter {
    private static final int bytesPerPixel = 4;                // Number of bytes per BGRA pixel

    public BgraToGray(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset, int requiredBottomZoom) {

        for (int row = 0; row < requiredBottomIndent; row++) {
            int rowStartIndex = sourceOffset + sourceStride * row;       // Index in source for current row's first pixel
            int destinationRowOffset = row * requiredBottomZoom + destinationOffset; // Start writing position in destination

            int destIndex = destinationRowOffset;                        // Current writing index in destination
            int sourceIndex = rowStartIndex;                             // Current reading index in source

            // Loop through pixels in the current row
            for (; destIndex - destinationRowOffset < requiredZoom; sourceIndex += bytesPerPixel) {
                // Read B, G, R channels (alpha is ignored)
                byte blue = source[sourceIndex + 0];
                byte green = source[sourceIndex + 1];
                byte red = source[sourceIndex + 2];

                // Convert RGB to grayscale using the standard luminance formula:
                destination[destIndex++] = (byte) (0.2126 * (red & 255) + 0.7152 * (green & 255) + 0.0722 * (blue & 255));
            }
        }
    }
}
