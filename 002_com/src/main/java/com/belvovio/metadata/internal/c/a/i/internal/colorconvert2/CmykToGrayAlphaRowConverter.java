package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 Cmyk to grayscale + alpha row converter class.
 */
public class CmykToGrayAlphaRowConverter extends PixelConverter {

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
    public CmykToGrayAlphaRowConverter(int width, int height, int sourceLineSize, ColorModel2 sourceModel,
                                       ArrayEntry bounds, ColorModel2 destModel, int destinationLineSize) {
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

        /*
             * The inverted channels are normalized to (0,1) and converted back to (0,255):
             * R = 255 * (1 - C) * (1 - K)
             * G = 255 * (1 - M) * (1 - K)
             * B = 255 * (1 - Y) * (1 - K)
             *
             * L = 0.2126 * R + 0.7152 * G + 0.0722 * B
             */

        for (int i = 0; i < arrayHeight; i++) {
            int sourceRowOffset = sourceOffset + i * sourceLineSize;
            int outlineRowOffset = i * outputLineSize + outputDataOffset;
            int dataByteOffset = sourceRowOffset;
            for (int col = 0; col < arrayWidth; col++) {
                double r, g, b;

                double f = 255.0;

                // Each pixel is four bytes in C, M, Y, K order and each value is inverted here;
                // the formula below inverts it back, so channel bytes act directly as factors.
                // Example: C byte 255 and K byte 255 give R = 255.
                double c = 1.0 - (double) (data[dataByteOffset++] & 0xFF) / f;
                double m = 1.0 - (double) (data[dataByteOffset++] & 0xFF) / f;
                double y = 1.0 - (double) (data[dataByteOffset++] & 0xFF) / f;
                double k = 1.0 - (double) (data[dataByteOffset++] & 0xFF) / f;

                r = 255.0 * (1.0 - c) * (1.0 - k);
                r = MathHelper.max(0.0, MathHelper.min(255.0, r));
                g = 255.0 * (1.0 - m) * (1.0 - k);
                g = MathHelper.max(0.0, MathHelper.min(255.0, g));
                b = 255.0 * (1.0 - y) * (1.0 - k);
                b = MathHelper.max(0.0, MathHelper.min(255.0, b));

                // Luma weights sum to 1, so l stays in 0..255 and the cast truncates rather than
                // rounds.
                byte l = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);
                outputData[outlineRowOffset++] = l;
                // Alpha is always fully opaque; the output is two bytes per pixel, luma then
                // alpha.
                outputData[outlineRowOffset++] = (byte) 0xFF;
            }
        }
    }
}
