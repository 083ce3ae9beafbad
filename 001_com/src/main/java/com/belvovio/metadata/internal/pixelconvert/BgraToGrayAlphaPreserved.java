/*
 * Turns 4-byte blue, green, red, alpha pixels into 2-byte pixels of a luminance-weighted gray
 * followed by the unchanged alpha byte, row by row, with rows sourceStride bytes apart in the
 * source and requiredBottomZoom bytes apart in the destination.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class BgraToGrayAlphaPreserved extends PixelConverter {

    public BgraToGrayAlphaPreserved(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset, int requiredBottomZoom) {
        for (int row = 0; row < requiredBottomIndent; row++) {
            int sourceLineOffset = sourceOffset + sourceStride * row;                    // Compute start of current row in source
            int destinationLineOffset = row * requiredBottomZoom + destinationOffset;    // Start of row in destination
            int srcPos = sourceLineOffset;
            int dstPos = destinationLineOffset;

            // Writes requiredZoom pixels of 2 bytes each per row while the source steps 4 bytes
            // per pixel; a requiredZoom of zero writes nothing.
            for (; dstPos - destinationLineOffset < requiredZoom * 2; srcPos += 4) {
                byte b = source[srcPos + 0]; // Blue
                byte g = source[srcPos + 1]; // Green
                byte r = source[srcPos + 2]; // Red
                // Alpha is copied as-is; the gray value below truncates its weighted sum, e.g.
                // pure red 255 gives 54.213 and stores 54.
                byte a = source[srcPos + 3]; // Alpha

                // Compute grayscale using standard weighted formula
                destination[dstPos + 0] = (byte) (0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255));
                // Write alpha
                destination[dstPos + 1] = a;
                dstPos += 2;
            }
        }
    }
}
