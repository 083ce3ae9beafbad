/*
 * Turns rows of four-byte CMYK source pixels into three-byte output pixels in the same channel
 * order; PixelConverterBase.convert calls this as its convertLine step with the area already
 * clipped and the offsets computed. Source and destination row starts are both derived from the
 * row index, so each row is placed on its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts CMYK pixels to RGB.
 */
public class CmykToRgbPackedConverter extends PixelConverterBase {

    public CmykToRgbPackedConverter(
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
        this.srcColorModel.getChannelCount();
        final double[] components = new double[4];
        final double maxComponentValue = 255.0d;
        for (int j = 0; j < subImageHeight; j++) {
            int srcOffset = scanOffset + this.strideBytes * j;
            int dOffset = dstOffset + j * itemWidth;
            int itemOffset = srcOffset;
            // Reads subImageWidth pixels at four bytes each; subImageStartBit is not used, because
            // scanOffset already points at the first pixel of the clipped area.
            for (int i = 0; i < subImageWidth; i++) {
                components[0] = (srcData[itemOffset++] & 0xff);
                components[1] = (srcData[itemOffset++] & 0xff);
                components[2] = (srcData[itemOffset++] & 0xff);
                components[3] = (srcData[itemOffset++] & 0xff);
                // This inversion cancels the one in the formulas below, so each output byte is its
                // source byte times the fourth byte over 255: (255, 0, 255, 255) writes 255, 0,
                // 255.
                components[0] = 1.0 - (components[0] / maxComponentValue);
                components[1] = 1.0 - (components[1] / maxComponentValue);
                components[2] = 1.0 - (components[2] / maxComponentValue);
                components[3] = 1.0 - (components[3] / maxComponentValue);
                // The value is kept within 0..255 before the byte cast, so a full channel lands as
                // 0xFF.
                dstData[dOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[0]) * (1.0 - components[3])));
                dstData[dOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[1]) * (1.0 - components[3])));
                dstData[dOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[2]) * (1.0 - components[3])));
            }
        }
    }

}
