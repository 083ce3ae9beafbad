package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 Cmyk to Bgr24 row converter class.
 */
public class CmykToBgr24RowConverter extends PixelConverter {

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
    public CmykToBgr24RowConverter(int width, int height, int sourceLineSize, ColorModel2 sourceModel, ArrayEntry bounds, ColorModel2 destModel, int destinationLineSize) {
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

        double f = 255.0;
        // The source row start moves by sourceLineSize at the end of each row instead of being
        // recomputed.
        int sourceRowOffset = sourceOffset;

        for (int i = 0; i < arrayHeight; i++) {
            int outputRowOffset = outputDataOffset + i * outputLineSize;
            int dataByteOffset = sourceRowOffset;
            for (int col = 0; col < arrayWidth; col++) {
                double c = 1.0 - (double) (data[dataByteOffset++] & 0xFF) / f;
                double m = 1.0 - (double) (data[dataByteOffset++] & 0xFF) / f;
                double y = 1.0 - (double) (data[dataByteOffset++] & 0xFF) / f;
                double k = 1.0 - (double) (data[dataByteOffset++] & 0xFF) / f;
                double r, g, b;

                b = 255.0 * (1.0 - y) * (1.0 - k);
                b = MathHelper.max(0.0, MathHelper.min(255.0, b));

                g = 255.0 * (1.0 - m) * (1.0 - k);
                g = MathHelper.max(0.0, MathHelper.min(255.0, g));

                r = 255.0 * (1.0 - c) * (1.0 - k);
                r = MathHelper.max(0.0, MathHelper.min(255.0, r));

                // Output order is B, G, R, three bytes per pixel with no alpha.
                outputData[outputRowOffset++] = (byte) b;
                outputData[outputRowOffset++] = (byte) g;
                outputData[outputRowOffset++] = (byte) r;
            }

            sourceRowOffset += sourceLineSize;
        }
    }
}
