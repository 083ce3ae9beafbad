package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 Cmyk to rgb555 row converter class.
 */
public class CmykToRgb555RowConverter extends PixelConverter {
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
    public CmykToRgb555RowConverter(int width, int height, int sourceLineSize, ColorModel2 sourceModel,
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

        double f = 255.0;

        for (int i = 0; i < arrayHeight; i++) {
            int sourceRowOffset = sourceOffset + i * sourceLineSize;
            int outputRowOffset = i * outputLineSize + outputDataOffset;
            for (int col = 0; col < arrayWidth; col++) {
                // Each pixel takes four source bytes in C, M, Y, K order, indexed directly by
                // column.
                double c = 1.0 - (double) (data[col * 4 + sourceRowOffset] & 0xFF) / f;
                double m = 1.0 - (double) (data[col * 4 + sourceRowOffset + 1] & 0xFF) / f;
                double y = 1.0 - (double) (data[col * 4 + sourceRowOffset + 2] & 0xFF) / f;
                double k = 1.0 - (double) (data[col * 4 + sourceRowOffset + 3] & 0xFF) / f;
                byte r, g, b;

                // Clamped to 0..255 before the byte cast; the & 0xFF further down reads the value
                // back as unsigned.
                r = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1 - c) * (1 - k)));
                g = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1 - m) * (1 - k)));
                b = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255 * (1 - y) * (1 - k)));

                // 8.225806451612904 is 255 / 31: scales 8-bit channels down to 5 bits
                int rb = 0x1F & (int) ((r & 0xFF) / 8.225806451612904 + 0.5);
                // Rounds to the nearest of 32 levels. Example: 255 / 8.2258 + 0.5 = 31.5, which
                // truncates to 31.
                int gb = 0x1F & (int) ((g & 0xFF) / 8.225806451612904 + 0.5);
                int bb = 0x1F & (int) ((b & 0xFF) / 8.225806451612904 + 0.5);

                // Packs the pixel as 0RRRRRGGGGGBBBBB with blue in the low bits.
                int shortPixel = bb | gb << 5 | rb << 10;
                // Writes the 16-bit pixel little-endian, low byte first.
                outputData[outputRowOffset++] = (byte) (shortPixel & 0xFF);
                outputData[outputRowOffset++] = (byte) ((shortPixel & 0xFF00) >> 8);
            }
        }
    }
}
