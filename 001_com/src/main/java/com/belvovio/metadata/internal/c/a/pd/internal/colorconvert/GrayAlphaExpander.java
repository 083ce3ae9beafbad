package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

/**
 * Takes every third source byte as gray and pairs it with an opaque 0xff alpha byte.
 */
public class GrayAlphaExpander extends BaseColorConverter {
    public GrayAlphaExpander(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        int dstPosIx = 0;
        // Walks the entire source array and ignores offsets and row layout; the destination needs
        // 2 bytes for each 3 source bytes.
        for (int i = 0; i < sourceArray.length; i += 3) {
            destinationArray[dstPosIx++] = sourceArray[i];
            // The alpha byte is always fully opaque.
            destinationArray[dstPosIx++] = (byte) 0xff;
        }
    }
}
