/*
 * Expands 3-byte B,G,R pixels into 4-byte R,G,B,A pixels with the alpha byte fixed at 0xFF, row by
 * row. Source rows step by the inherited sourceLineSize and target rows by targetStride. The
 * target array arrives in the parameter named targetStart and its start offset in targetIndex.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class BgrToRgbaConverter extends PixelConverter {
    private static final int CHANNELS = 3;

    public BgrToRgbaConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                              Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height,
                               byte[] targetStart, int targetIndex, int targetStride) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * targetStride + targetIndex;

            {
                // Each pixel reads three bytes and writes four, so width 5 consumes 15 source
                // bytes and fills 20 target bytes per row.
                for (int col = 0; col < width; ++col) {
                    byte b = source[srcIndex++];
                    byte g = source[srcIndex++];
                    byte r = source[srcIndex++];

                    targetStart[dstIndex++] = r;
                    targetStart[dstIndex++] = g;
                    targetStart[dstIndex++] = b;
                    // (byte) -1 stores 0xFF as the fourth byte of every pixel.
                    targetStart[dstIndex++] = (byte) -1;
                }
            }
        }
    }
}
