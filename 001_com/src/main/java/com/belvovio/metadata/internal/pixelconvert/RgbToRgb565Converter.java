/*
 * Packs each 3-byte pixel into a little-endian 16-bit value holding 5 bits per channel, written as
 * two target bytes. Source pixels are addressed from the row start plus col * 3, with rows
 * advancing by the inherited sourceLineSize; target rows advance by dstStride.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class RgbToRgb565Converter extends PixelConverter {
    private static final int FIVE_BIT_MASK = 31;
    private static final int CHANNELS = 3;

    public RgbToRgb565Converter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                                Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height,
                               byte[] target, int dstStart, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * dstStride + dstStart;

            {
                for (int col = 0; col < width; ++col) {
                    // The row index stays fixed while each pixel's offset is recomputed from col.
                    int blueIndex = col * CHANNELS + srcIndex;
                    byte b = source[blueIndex++];
                    byte g = source[blueIndex++];
                    byte r = source[blueIndex];

                    // 8.225806451612904 is 255 / 31, and adding 0.5 rounds to the nearest 5-bit
                    // level: 255 gives 31, 128 gives 16, 4 gives 0.
                    int b5 = (int) (((b & 255) / 8.225806451612904D) + 0.5D) & FIVE_BIT_MASK;
                    int g5 = (int) (((g & 255) / 8.225806451612904D) + 0.5D) & FIVE_BIT_MASK;
                    int r5 = (int) (((r & 255) / 8.225806451612904D) + 0.5D) & FIVE_BIT_MASK;
                    // The first byte fills bits 0-4, the second bits 5-9 and the third bits 10-14;
                    // bit 15 stays 0, so three 255 bytes become 0x7FFF.
                    int rgb565 = b5 | (g5 << 5) | (r5 << 10);
                    // Low byte first, then high byte.
                    target[dstIndex++] = (byte) (rgb565 & 255);
                    target[dstIndex++] = (byte) ((rgb565 & 65280) >> 8);
                }
            }
        }
    }
}
