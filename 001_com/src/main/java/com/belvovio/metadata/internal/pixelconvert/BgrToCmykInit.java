/*
 * Converts rows of 4-byte pixels, read as blue, green, red and an ignored fourth byte, into 4-byte
 * pixels of three complement-derived levels plus a black level. Source rows are sourceStride bytes
 * apart and destination rows requiredBottomZoom bytes apart.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

public class BgrToCmykInit extends PixelConverter {

    public BgrToCmykInit(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset,
                               int requiredBottomZoom) {
        sourceBuffer.prepare();

        for (int i = 0; i < requiredBottomIndent; i++) {
            int sourceLineOffset = sourceOffset + sourceStride * i;                    // Start offset of current row in source
            int destinationLineOffset = i * requiredBottomZoom + destinationOffset;   // Corresponding offset in destination
            int srcPos = sourceLineOffset;
            int dstPos = destinationLineOffset;

            // Stops once requiredZoom pixels of 4 bytes each are written, while the source also
            // steps 4 bytes per pixel; a requiredZoom of zero or less writes nothing for the row.
            for (; dstPos - destinationLineOffset < requiredZoom * 4; srcPos += 4) {
                byte b = source[srcPos + 0]; // Blue
                byte g = source[srcPos + 1]; // Green
                byte r = source[srcPos + 2]; // Red

                double c, m, y, k;

                double bc = 1.0 - (double) (b & 255) / 255.0;
                double gc = 1.0 - (double) (g & 255) / 255.0;
                double rc = 1.0 - (double) (r & 255) / 255.0;

                // Black is the smallest complement: B=255, G=255, R=0 gives complements 0, 0, 1,
                // so k=0 and the pixel becomes 0, 0, 255, 0.
                k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, bc), gc), rc);

                // A black pixel gives k=1 and so a zero divisor below, so it is written as 0, 0,
                // 0, 255 instead.
                if (MathUtils.abs(k - 1.0) < 0.001) {
                    c = m = y = 0.0;
                } else {
                    c = (bc - k) / (1.0 - k);
                    m = (gc - k) / (1.0 - k);
                    y = (rc - k) / (1.0 - k);
                }

                // Clamping to 0..255 keeps each value in one unsigned byte; 255.0 becomes byte -1,
                // which reads back as 255 with & 255.
                destination[dstPos + 0] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c));
                destination[dstPos + 1] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * m));
                destination[dstPos + 2] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * y));
                destination[dstPos + 3] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * k));

                dstPos += 4;
            }
        }
    }
}
