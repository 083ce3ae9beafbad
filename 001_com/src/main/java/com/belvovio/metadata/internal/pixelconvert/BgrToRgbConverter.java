/*
 * Converts a rectangle of 3-byte pixels by swapping the first and third byte of each, so B,G,R in
 * the source comes out as R,G,B in the target, one row at a time. Source rows advance by the
 * inherited sourceLineSize and target rows by targetStride, each from its own start offset.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;

public class BgrToRgbConverter extends PixelConverter {
    private static final int CHANNELS = 3;

    public BgrToRgbConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                             Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        // The rectangle goes to PixelConverter through copy(); every other argument is passed as
        // given.
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height,
                               byte[] target, int targetStart, int targetStride) {
        for (int row = 0; row < height; ++row) {
            int srcIndex = sourceStart + row * sourceLineSize;
            int dstIndex = row * targetStride + targetStart;

            {
                // Both indexes advance three bytes per pixel, so a row reads and writes width * 3
                // bytes; e.g. width 4 from dstIndex 10 fills target bytes 10 to 21.
                for (int col = 0; col < width; ++col) {
                    byte b = source[srcIndex++];
                    byte g = source[srcIndex++];
                    byte r = source[srcIndex++];

                    target[dstIndex++] = r;
                    target[dstIndex++] = g;
                    target[dstIndex++] = b;
                }
            }
        }
    }
}
