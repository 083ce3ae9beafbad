/*
 * Turns four-byte pixels into three-byte pixels, writing the first three source bytes in reverse
 * order and dropping the fourth. The constructor passes the bounds of sourceRect and the rest of
 * the geometry to BaseColorConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class BgrReorderConverter extends BaseColorConverter {

    private static final int channelCount = 4;

    public BgrReorderConverter(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        for (int i = 0; i < height; i++) {
            // Rows are located from the base offsets, so padding between rows is neither read nor
            // written.
            int srcPos = sourceOffset + (sourceLineSize * i);
            int destIx = destinationOffset + (i * destinationStride);

            int srcPosi = srcPos;

            for (int c = 0; c < width; c++) {
                byte B = sourceArray[srcPosi++];
                byte G = sourceArray[srcPosi++];
                byte R = sourceArray[srcPosi++];
                // alpha is skipped
                srcPosi++;
                // Writing the third source byte first reverses the order: a source pixel 10, 20,
                // 30, 40 becomes 30, 20, 10.
                destinationArray[destIx++] = R;
                destinationArray[destIx++] = G;
                destinationArray[destIx++] = B;
            }
        }
    }
}
