/*
 * Widens 3-byte pixels to 4 bytes, keeping the byte order and adding 0xFF as the fourth byte. Each
 * source pixel is addressed as the row start plus col * 3, where the row start is sourceStart plus
 * row times the inherited sourceLineSize. Target rows start at targetStart plus row times stride.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class RgbToRgbaStridedConverter extends PixelConverter {
    private static final int CHANNELS = 3;

    public RgbToRgbaStridedConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                                     Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette,
                                     int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height,
                               byte[] target, int targetStart, int stride) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * stride + targetStart;

            {
                for (int col = 0; col < width; ++col) {
                    // For col 2 the pixel starts six bytes past the row start, and the first of
                    // its three bytes is written first.
                    int blueIndex = col * CHANNELS + srcIndex;
                    byte red = source[blueIndex++];
                    byte green = source[blueIndex++];
                    byte blue = source[blueIndex];
                    target[dstIndex++] = red;
                    target[dstIndex++] = green;
                    target[dstIndex++] = blue;
                    // The fourth byte of each target pixel is 0xFF.
                    target[dstIndex++] = (byte) -1;
                }
            }
        }
    }
}
