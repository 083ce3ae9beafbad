package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

/**
 * Copies every third byte of the whole source array, starting at byte 0, into a packed
 * destination.
 */
public class FirstChannelExtractor extends BaseColorConverter {
    public FirstChannelExtractor(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        int dstPosIx = 0;
        // Walks the entire source array and ignores offsets, width, height and stride; the
        // destination needs at least ceil(length / 3) bytes.
        for (int i = 0; i < sourceArray.length; i += 3) {
            destinationArray[dstPosIx++] = sourceArray[i];
        }
    }
}
