/*
 * Turns rows of four-byte CMYK source pixels into three-byte output pixels;
 * PixelConverterBase.convert calls this as its convertLine step once it has clipped the area and
 * worked out the offsets. Each output byte is one source byte times the fourth source byte over
 * 255. The bytes are written from the third source byte down to the first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts CMYK pixels to RGB.
 */
public class CmykToRgbConverter3 extends PixelConverterBase {

    public CmykToRgbConverter3(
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
        final int componentCount = 4;
        final double[] components = new double[componentCount];
        final double maxComponentValue = 255.0d;

        int currentScanOffset = srcScanOffset;
        for (int j = 0; j < scanLines; j++) {
            int targetOffset = dstScanOffset + j * dstLineSize;
            int itemOffset = currentScanOffset;
            // Reads exactly four bytes and writes three for each pixel, however many channels the
            // source format reports.
            for (int i = 0; i < lineLength; i++) {
                components[0] = (srcData[itemOffset++] & 0xff);
                components[1] = (srcData[itemOffset++] & 0xff);
                components[2] = (srcData[itemOffset++] & 0xff);
                components[3] = (srcData[itemOffset++] & 0xff);
                // Inverting here and again in the formulas below cancels out: source (0, 255, 255,
                // 255) writes 255, 255, 0, and any pixel whose fourth byte is 0 writes all zeros.
                components[0] = 1.0 - (components[0] / maxComponentValue);
                components[1] = 1.0 - (components[1] / maxComponentValue);
                components[2] = 1.0 - (components[2] / maxComponentValue);
                components[3] = 1.0 - (components[3] / maxComponentValue);
                // The value is kept within 0..255 before the narrowing cast, so 255 is stored as
                // 0xFF.
                dstData[targetOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[2]) * (1.0 - components[3])));
                dstData[targetOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[1]) * (1.0 - components[3])));
                dstData[targetOffset++] = (byte) MathUtils.max(0, MathUtils.min(255, 255.0 * (1.0 - components[0]) * (1.0 - components[3])));
            }

            // Rows advance by the source stride rather than by the bytes just read, so row padding
            // is skipped; destination rows are placed from dstLineSize instead.
            currentScanOffset += this.strideBytes;
        }
    }

}
