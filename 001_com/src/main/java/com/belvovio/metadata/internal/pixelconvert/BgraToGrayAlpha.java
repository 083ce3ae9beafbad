package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Writes 2 bytes per pixel, a gray value and then an alpha fixed at 255; the source alpha is
 * discarded.
 */
public class BgraToGrayAlpha extends PixelConverter {
    private static final int bytesPerPixel = 4;      // Number of bytes per pixel in BGRA format

    public BgraToGrayAlpha(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset,
                               int requiredBottomZoom) {
        // Iterate over each row in the specified region.
        for (int row = 0; row < requiredBottomIndent; row++) {
            // Calculate the index where the row starts in the source buffer.
            int rowOffset = sourceOffset + sourceStride * row;
            // Calculate where to write to in the destination buffer.
            int destinationRowOffset = row * requiredBottomZoom + destinationOffset;
            int sourceIndex;

            int dstIdx = destinationRowOffset;
            // The loop ends after 2 * requiredZoom destination bytes, one gray-alpha pair per
            // 4-byte source pixel.
            for (sourceIndex = rowOffset; dstIdx - destinationRowOffset < requiredZoom * 2; sourceIndex += bytesPerPixel) {
                byte blue = source[sourceIndex + 0];
                byte green = source[sourceIndex + 1];
                byte red = source[sourceIndex + 2];

                // Convert RGB to grayscale using the standard luminance formula:
                destination[dstIdx + 0] = (byte) (0.2126 * (red & 255) + 0.7152 * (green & 255) + 0.0722 * (blue & 255));
                // Set the constant alpha value (0xFF = fully opaque)
                destination[dstIdx + 1] = (byte) 255;
                dstIdx += 2;          // Move destination index to next 2-byte gray-alpha pixel
            }
        }
    }
}
