/*
 * Reduces four-byte pixels to one byte each. The byte is a weighted sum of the first three source
 * bytes, the fourth byte is ignored, and the result is written with no gap between pixels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class GrayscaleConverter extends BaseColorConverter {
    private int cn = 4;

    public GrayscaleConverter(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        for (int i = 0; i < height; i++) {
            int srcPos = sourceOffset + (sourceLineSize * i);
            int destIx = destinationOffset + (i * destinationStride);
            int srcPosi = srcPos;
            for (int c = 0; c < width; c++) {
                byte B = sourceArray[srcPosi++];
                byte G = sourceArray[srcPosi++];
                byte R = sourceArray[srcPosi++];
                // alpha is skipped
                srcPosi++;
                // Masking with 0xff makes bytes above 127 count as 128..255 rather than negative.
                // The weights add up to 1.0, so the sum stays within 0..255. Example: R 255, G 0,
                // B 0 gives 0.2126 * 255 = 54.213.
                double luma =
                    0.2126 * (R & 0xff) +
                    0.7152 * (G & 0xff) +
                    0.0722 * (B & 0xff)
                ;

                // The cast truncates toward zero, so 54.213 is stored as 54.
                destinationArray[destIx++] = (byte) luma;
            }
        }
    }
}
