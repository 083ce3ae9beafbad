/*
 * Widens 3-byte pixels to 4 bytes by copying the three bytes in order and appending an alpha byte
 * of 0xFF. The target array is the parameter named targetStart, with its start offset in
 * targetIndex. Rows advance by the inherited sourceLineSize on the source side and by targetStride
 * on the target side.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class RgbToRgbaConverter extends PixelConverter {
    private static final int CHANNELS = 3;

    public RgbToRgbaConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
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
                // Three bytes in and four out per pixel, so width 10 reads 30 bytes and writes 40.
                for (int col = 0; col < width; ++col) {
                    byte red = source[srcIndex++];
                    byte green = source[srcIndex++];
                    byte blue = source[srcIndex++];

                    targetStart[dstIndex++] = red;
                    targetStart[dstIndex++] = green;
                    targetStart[dstIndex++] = blue;
                    // (byte) -1 stores 0xFF.
                    targetStart[dstIndex++] = (byte) -1;
                }
            }
        }
    }
}
