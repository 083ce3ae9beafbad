/*
 * Turns CMYK source pixels into four-byte output pixels whose fourth byte is fixed at 0xFF;
 * PixelConverterBase.convert calls this as its convertLine step after clipping the area and
 * finding the offsets. Unlike the sibling converters, it indexes each pixel directly from its
 * column, so the source step per pixel follows the source format's channel count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts CMYK pixels to RGBA format.
 */
public class CmykToRgbaPackedConverter extends PixelConverterBase {

    public CmykToRgbaPackedConverter(
            int bitsPerComponent,
            int height,
            int lineSize,
            PixelFormat2 srcPixelFormat,
            Rectangle2 bounds,
            PixelFormat2 destinationColorModel,
            int destinationLineSize) {
        super(bitsPerComponent, height, lineSize, srcPixelFormat, bounds.Copy(), destinationColorModel, destinationLineSize);
    }

    @Override
    protected void convertLine(byte[] srcData, int scanOffset, int subImageStartBit, int subImageWidth, int subImageHeight, byte[] dstData, int dstOffset, int itemWidth) {
        final double maxComponentValue = 255.0d;
        for (int j = 0; j < subImageHeight; j++) {
            int srcOffset = scanOffset + this.strideBytes * j;
            int dOffset = dstOffset + j * itemWidth;
            for (int i = 0; i < subImageWidth; i++) {
                // The step between pixels is getChannelCount() bytes, yet four bytes are read from
                // each start; with four channels, pixel 3 begins 12 bytes into the row.
                final int itemOffset = srcOffset + i * this.srcColorModel.getChannelCount();
                double c = (srcData[itemOffset] & 0xff);
                double m = (srcData[itemOffset + 1] & 0xff);
                double y = (srcData[itemOffset + 2] & 0xff);
                double k = (srcData[itemOffset + 3] & 0xff);
                // Inverting here and in the formulas cancels out, with no reordering: (255, 0,
                // 255, 255) writes 255, 0, 255, 0xFF.
                c = 1.0 - (c / maxComponentValue);
                m = 1.0 - (m / maxComponentValue);
                y = 1.0 - (y / maxComponentValue);
                k = 1.0 - (k / maxComponentValue);
                // Each pixel owns the four destination bytes starting at dOffset + i * 4, alpha
                // included, and each colour value is kept within 0..255 before the cast.
                dstData[dOffset + i * 4] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - c) * (1.0 - k)));
                dstData[dOffset + i * 4 + 1] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - m) * (1.0 - k)));
                dstData[dOffset + i * 4 + 2] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - y) * (1.0 - k)));
                dstData[dOffset + i * 4 + 3] = (byte) 0xFF;
            }
        }
    }

}
