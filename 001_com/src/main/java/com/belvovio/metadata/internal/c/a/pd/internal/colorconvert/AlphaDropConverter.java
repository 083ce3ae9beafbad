/*
 * Turns four-byte pixels into three-byte pixels: the first three bytes of each source pixel are
 * copied in the same order and the fourth is dropped. The constructor passes the bounds of
 * sourceRect and the rest of the geometry to BaseColorConverter, and convertLine then handles
 * height rows in one call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class AlphaDropConverter extends BaseColorConverter {

    private static final int channelCount = 4;

    public AlphaDropConverter(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        for (int i = 0; i < height; i++) {
            // Each row start comes from the base offset plus a whole number of rows, so any bytes
            // past width pixels in a source line or destination stride are skipped and left
            // untouched.
            int srcPos = sourceOffset + (sourceLineSize * i);
            int destIx = destinationOffset + (i * destinationStride);

            int srcPosi = srcPos;

            // Example: width 3 reads 12 source bytes and writes 9 destination bytes per row; width
            // or height 0 writes nothing.
            for (int c = 0; c < width; c++) {
                byte B = sourceArray[srcPosi++];
                byte G = sourceArray[srcPosi++];
                byte R = sourceArray[srcPosi++];
                // alpha is skipped
                srcPosi++;
                destinationArray[destIx++] = B;
                destinationArray[destIx++] = G;
                destinationArray[destIx++] = R;
            }
        }
    }
}
