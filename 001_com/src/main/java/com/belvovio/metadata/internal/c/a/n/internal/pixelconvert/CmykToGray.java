/*
 * Reduces each 4-byte source pixel to one gray byte. Each of the first three bytes is multiplied
 * by the fourth and divided by 255 to form red, green and blue, and these are mixed with the
 * weights 0.2126, 0.7152 and 0.0722. Rows are found through sourceLineSize on the source side and
 * dstStride on the output side.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.core.imaging.engine.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class CmykToGray extends PixelConverter {
    public CmykToGray(int y, int y2, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(y, y2, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
    }

    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        for (int y = 0; y < height; y++) {
            int currentSrc = srcIndex + (sourceLineSize * y);
            int currentDst = (y * dstStride) + dstIndex;
            int localSrc = currentSrc;
            for (int x = 0; x < width; x++) {
                // Each channel is inverted on read and inverted back by the (1 - x) factors below,
                // so r is just the first byte times the fourth over 255.
                double c = 1.0 - ((src[localSrc++] & 0xFF) / 255.0);
                double m = 1.0 - ((src[localSrc++] & 0xFF) / 255.0);
                double yc = 1.0 - ((src[localSrc++] & 0xFF) / 255.0);
                double s = 1.0 - ((src[localSrc++] & 0xFF) / 255.0);

                double r = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - c) * (1.0 - s)));
                double g = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - m) * (1.0 - s)));
                double b = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - yc) * (1.0 - s)));

                // The weights sum to 1, so the mix stays within 0..255 before the truncating cast.
                // Bytes (0, 255, 0, 255) give g = 255 and a gray of 182.376, stored as 182.
                dst[currentDst++] = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);
            }
        }
    }
}
