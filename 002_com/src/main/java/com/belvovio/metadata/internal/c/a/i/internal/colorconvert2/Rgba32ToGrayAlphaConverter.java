/*
 * Converts 4-byte pixels into 2-byte gray-plus-alpha pairs. The first three bytes, read as blue,
 * green and red, are combined with Rec. 709 luma weights and truncated, and the fourth byte is
 * copied unchanged as alpha.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgba32ToGrayAlphaConverter extends PixelConverter {

    public Rgba32ToGrayAlphaConverter(int width, int height, int stride, ColorModel2 sourceModel, ArrayEntry ArrayEntry,
                                      ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, stride, sourceModel, ArrayEntry.copy(), destinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                           int targetOffset, int targetStride) {

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;
            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                byte blue = source[i++];
                byte green = source[i++];
                byte red = source[i++];
                byte alpha = source[i++];

                // The weights sum to 1, so byte inputs stay within 0..255; pure red 255 gives
                // 54.21, stored as 54.
                int intensity = (int) (0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF));
                byte value = (byte) intensity;

                target[targetRowStart++] = value;
                // The target advances two bytes per pixel and the source four.
                target[targetRowStart++] = alpha;
            }
        }
    }

}
