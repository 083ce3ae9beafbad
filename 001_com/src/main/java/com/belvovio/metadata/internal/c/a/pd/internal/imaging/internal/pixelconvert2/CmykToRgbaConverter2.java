/*
 * Turns rows of four-byte CMYK source pixels into four-byte output pixels;
 * PixelConverterBase.convert calls this as its convertLine step once it has clipped the area and
 * worked out the offsets. The first three output bytes come from the third, second and first
 * source bytes, each multiplied by the fourth source byte and divided by 255. The fourth output
 * byte is always 0xFF.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts CMYK pixels to RGBA format.
 */
public class CmykToRgbaConverter2 extends PixelConverterBase {

    public CmykToRgbaConverter2(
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
    protected void convertLine(byte[] srcData, int srcScanOffset, int sourceLineXOffset, int lineLength, int scanLines, byte[] dstData, int dstScanOffset, int dstLineSize) {
        this.srcColorModel.getChannelCount();
        final double[] components = new double[4];
        final double maxComponentValue = 255.0d;
        for (int j = 0; j < scanLines; j++) {
            // Source rows step by strideBytes and destination rows by dstLineSize, the row width
            // convert computed; both offsets are recomputed from j for each row.
            int sourceOffset = srcScanOffset + this.strideBytes * j;
            int targetOffset = dstScanOffset + j * dstLineSize;
            int itemOffset = sourceOffset;
            // Stepping by four up to lineLength * 4 gives exactly lineLength iterations; i is
            // never used as an index, because the offsets advance by themselves.
            for (int i = 0; i < lineLength * 4; i += 4) {
                components[0] = (srcData[itemOffset++] & 0xff);
                components[1] = (srcData[itemOffset++] & 0xff);
                components[2] = (srcData[itemOffset++] & 0xff);
                components[3] = (srcData[itemOffset++] & 0xff);
                // The two inversions cancel: source (255, 0, 0, 255) writes 0, 0, 255 and then
                // 0xFF, and a fourth byte of 0 makes all three colour bytes 0.
                components[0] = 1.0 - (components[0] / maxComponentValue);
                components[1] = 1.0 - (components[1] / maxComponentValue);
                components[2] = 1.0 - (components[2] / maxComponentValue);
                components[3] = 1.0 - (components[3] / maxComponentValue);
                dstData[targetOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[2]) * (1.0 - components[3])));
                dstData[targetOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[1]) * (1.0 - components[3])));
                dstData[targetOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[0]) * (1.0 - components[3])));
                dstData[targetOffset++] = (byte) 0xFF;
            }
        }
    }
}
