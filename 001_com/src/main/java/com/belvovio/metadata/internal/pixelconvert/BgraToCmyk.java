package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts BGRA pixels to 4-byte C, M, Y, K. Alpha is ignored, so transparency is not kept.
 */
public class BgraToCmyk extends PixelConverter {
    private static final int bytesPerPixel = 4;         // Number of bytes per pixel in BGRA format

    public BgraToCmyk(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset,
                               int requiredBottomZoom) {
        for (int i = 0; i < requiredBottomIndent; i++) {
            int sourceLineOffset = sourceOffset + sourceStride * i;                // Compute start index for current source row
            int destinationLineOffset = i * requiredBottomZoom + destinationOffset; // Compute destination row start
            int sourceIndex;
            int destinationIndex = destinationLineOffset;

            // The loop is bounded by bytes written, 4 per pixel, so it covers exactly requiredZoom
            // pixels; source and destination both advance 4 bytes per pixel.
            for (sourceIndex = sourceLineOffset; destinationIndex - destinationLineOffset < requiredZoom * 4; sourceIndex += 4) {
                byte blue = source[sourceIndex + 0];   // Blue channel
                byte green = source[sourceIndex + 1];  // Green channel
                byte red = source[sourceIndex + 2];    // Red channel
                // The fourth byte (alpha) is ignored

                // Convert channel values to [0.0, 1.0] range and subtract from 1 to get inverse
                double ir = 1.0 - (double) (red & 255) / 255.0;
                double ig = 1.0 - (double) (green & 255) / 255.0;
                double ib = 1.0 - (double) (blue & 255) / 255.0;

                // Compute K (black key) as min of inverted RGB
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, ir), ig), ib);

                double c, m, y;
                // If K is essentially 1.0 (full black), set CMYK to (0,0,0,1)
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    c = 0.0;
                    m = 0.0;
                    y = 0.0;
                } else {
                    // Otherwise, normalize C, M, Y against K
                    c = (ir - k) / (1.0 - k);
                    m = (ig - k) / (1.0 - k);
                    y = (ib - k) / (1.0 - k);
                }

                // Convert floating-point CMYK to 8-bit values and store
                destination[destinationIndex + 0] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c)); // Cyan
                destination[destinationIndex + 1] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * m)); // Magenta
                destination[destinationIndex + 2] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * y)); // Yellow
                destination[destinationIndex + 3] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * k)); // Black
                destinationIndex += 4; // Move to next destination pixel
            }
        }
    }
}
