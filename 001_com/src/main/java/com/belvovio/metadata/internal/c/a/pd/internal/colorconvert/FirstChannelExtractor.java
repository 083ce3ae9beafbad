package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

/**
 * Copies the first byte of every three-byte source pixel into the destination rows.
 */
public class FirstChannelExtractor extends BaseColorConverter {
    public FirstChannelExtractor(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride) {
        // Walks width pixels of each row from its offset and stride.
        for (int row = 0; row < height; row++)
        for (int i = sourceOffset + row * sourceLineSize, end = i + width * 3, dstPosIx = destinationOffset + row * destinationStride; i < end; i += 3) {
            destinationArray[dstPosIx++] = sourceArray[i];
        }
    }
}
