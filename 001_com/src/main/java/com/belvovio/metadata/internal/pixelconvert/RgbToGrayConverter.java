/*
 * Reduces each 3-byte pixel to one gray byte as a weighted sum: 0.2126 on the third byte, 0.7152
 * on the second and 0.0722 on the first. Rows advance by the inherited sourceLineSize on the
 * source side and by targetStride on the target side.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class RgbToGrayConverter extends PixelConverter {
    private static final int FIVE_BIT_MASK = 31;
    private static final int CHANNELS = 3;

    public RgbToGrayConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                              Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height,
                               byte[] target, int targetStart, int targetStride) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * targetStride + targetStart;

            {
                for (int col = 0; col < width; ++col) {
                    byte b = source[srcIndex++];
                    byte g = source[srcIndex++];
                    byte r = source[srcIndex++];
                    // The weights add up to 1, so the sum stays near 0..255, and the cast
                    // truncates rather than rounds; e.g. bytes 0, 0, 255 give 54.213, stored as
                    // 54.
                    target[dstIndex++] = (byte) (0.2126D * (r & 255) + 0.7152D * (g & 255) + 0.0722 * (b & 255));
                }
            }
        }
    }
}
