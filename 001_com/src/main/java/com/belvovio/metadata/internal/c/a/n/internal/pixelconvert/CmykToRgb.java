/*
 * Converts 4-byte source pixels to 3-byte output pixels, each output channel being one of the
 * first three source bytes scaled by the fourth byte over 255. The channels come out in reverse
 * order: the third source byte's result first, then the second's, then the first's. The source row
 * start is kept in currentSrc and moved on by sourceLineSize after each row.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.core.imaging.engine.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class CmykToRgb extends PixelConverter {
    public CmykToRgb(int y, int y2, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(y, y2, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
    }

    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        int currentSrc = srcIndex;
        for (int y = 0; y < height; y++) {
            int currentDst = (y * dstStride) + dstIndex;
            int localSrc = currentSrc;
            for (int x = 0; x < width; x++) {
                double c = 1.0 - ((src[localSrc++] & 0xFF) / 255.0);
                double m = 1.0 - ((src[localSrc++] & 0xFF) / 255.0);
                double y1 = 1.0 - ((src[localSrc++] & 0xFF) / 255.0);
                double k = 1.0 - ((src[localSrc++] & 0xFF) / 255.0);

                // The inversion on read and the (1 - x) factors cancel, so this is the third byte
                // times the fourth over 255, clamped and truncated: bytes 200 and 255 give 200.
                dst[currentDst++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - y1) * (1.0 - k)));
                dst[currentDst++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
                dst[currentDst++] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
            }
            // Advancing after the inner loop makes each row start one full source line after the
            // last, whatever padding follows the pixel data.
            currentSrc += sourceLineSize;
        }
    }
}
