/*
 * Turns each 3-byte B,G,R source pixel into a 4-byte R,G,B,A target pixel with alpha 0xFF. Row
 * starts come from the inherited sourceLineSize on the source side and from targetStride on the
 * target side, so bytes past width pixels at a row end are neither read nor written.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class BgrToRgbaStridedConverter extends PixelConverter {
    private static final int CHANNELS = 3;

    public BgrToRgbaStridedConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                                     Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette,
                                     int bitsPerPixel) {
        // The rectangle passes through copy(); everything else goes to PixelConverter as given.
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height, byte[] target,
                               int targetStart, int targetStride) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * targetStride + targetStart;

            {
                // The target row must hold width * 4 bytes from its start; e.g. width 3 writes 12
                // bytes while reading 9.
                for (int col = 0; col < width; ++col) {
                    byte blue = source[srcIndex++];
                    byte green = source[srcIndex++];
                    byte red = source[srcIndex++];
                    target[dstIndex++] = red;
                    target[dstIndex++] = green;
                    target[dstIndex++] = blue;
                    target[dstIndex++] = (byte) -1;
                }
            }
        }
    }
}
