package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 Cmyk to bgra32 row converter class.
 */
public class CmykToBgra32RowConverter extends PixelConverter {

    /**
     The public constructor.

     @param width               The width of the source image.
     @param height              The height of the source image.
     @param sourceLineSize      Source line size in bytes.
     @param sourceModel         The source image model.
     @param bounds              Destination bounds.
     @param destModel           The destination image model.
     @param destinationLineSize destination line size in bytes.
     @exception ArgumentException2                       Thrown in case of wrong arguments.
     */
    public CmykToBgra32RowConverter(int width, int height, int sourceLineSize, ColorModel2 sourceModel, ArrayEntry bounds, ColorModel2 destModel, int destinationLineSize) {
        // Passes a copy of bounds; the base constructor copies again, so the caller's rectangle is
        // never shared.
        super(width, height, sourceLineSize, sourceModel, bounds.copy(), destModel, destinationLineSize);
    }

    /**
     Converts the pixels of the source image to specific format and writes the result to the destination buffer.

     @param data             The source data.
     @param sourceOffset     Offset in source data.
     @param arrayX           First bit of the region in the source line.
     @param arrayWidth       Width of the decoded region.
     @param arrayHeight      Height of the decoded region.
     @param outputData       Output data.
     @param outputDataOffset Offset in output data.
     @param outputLineSize   Line size in output data.
     */
    @Override
    protected void convert(byte[] data, int sourceOffset, int arrayX, int arrayWidth, int arrayHeight, byte[] outputData, int outputDataOffset, int outputLineSize) {

        double c, m, y, k;
        double f = 255.0;
        // Not read; the loop always steps four bytes per pixel.
        int bytesPerPixel = sourceModel.bytesPerPixel();
        for (int i = 0; i < arrayHeight; i++) {
            int sourceRowOffset = sourceOffset + i * sourceLineSize;
            int outlineRowOffset = i * outputLineSize + outputDataOffset;
            int sourceByteOffset = sourceRowOffset;
            double r, g, b;
            for (int col = 0; col < arrayWidth; col++) {
                c = 1.0 - (double) (data[sourceByteOffset++] & 0xFF) / f;
                m = 1.0 - (double) (data[sourceByteOffset++] & 0xFF) / f;
                y = 1.0 - (double) (data[sourceByteOffset++] & 0xFF) / f;
                k = 1.0 - (double) (data[sourceByteOffset++] & 0xFF) / f;

                b = 255.0 * (1.0 - y) * (1.0 - k);
                b = MathHelper.max(0.0, MathHelper.min(255.0, b));

                g = 255.0 * (1.0 - m) * (1.0 - k);
                g = MathHelper.max(0.0, MathHelper.min(255.0, g));

                r = 255.0 * (1.0 - c) * (1.0 - k);
                r = MathHelper.max(0.0, MathHelper.min(255.0, r));

                // Four bytes per pixel in B, G, R, A order, with alpha always 255.
                outputData[outlineRowOffset++] = (byte) b;
                outputData[outlineRowOffset++] = (byte) g;
                outputData[outlineRowOffset++] = (byte) r;
                outputData[outlineRowOffset++] = (byte) 255;
            }
        }
    }
}
