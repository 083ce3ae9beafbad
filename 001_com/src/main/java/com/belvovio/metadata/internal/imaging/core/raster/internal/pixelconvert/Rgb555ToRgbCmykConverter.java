/*
 * Converts rows of two-byte 5-bit-per-channel pixels to three bytes per pixel by way of CMYK
 * values. Each scaled level becomes c, m or y as 1 - level/255, and k is their minimum. The three
 * values are normalized by k and then multiplied back with (1 - k). Algebraically (1 - dc)(1 - k)
 * equals 1 - c, so each output is close to the scaled input level, written in the order bits
 * 10-14, 5-9, 0-4.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts format <c>RgbToRgbCmyk</c>.
 */
public class Rgb555ToRgbCmykConverter extends PixelConverter {
    private static final int CHANNELS = 2;

    public Rgb555ToRgbCmykConverter(int sourceFormat, int destinationFormat, int width, Brush sourcePalette,
                                    Rectangle2 area, Brush destinationPalette, int destinationDepth) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette, destinationDepth);
    }

    @Override
    protected void convertRows(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                               int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes) {
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            // Source byte offset of the current pixel; it advances by CHANNELS after each pixel.
            int i = 0;
            for (int count = 0; count < bytesPerLine; count++) {
                // Little-endian read; bit 15 is not used by any field.
                int pixel555 = (((int) (source[sIndex + i])) & 0xff) | ((((int) (source[sIndex + i + 1])) & 0xff) << 8);
                byte blue = (byte) ((((pixel555 & 0x7c00) >> 10) * (255d / 31)) + 0.5);
                byte green = (byte) ((((pixel555 & 0x03E0) >> 5) * (255d / 31)) + 0.5);
                byte red = (byte) (((pixel555 & 0x001F) * (255d / 31)) + 0.5);
                // Converts each scaled level to an ink amount between 0 and 1; for example level
                // 255 gives 0.
                double c = 1.0d - (blue & 0xff) / 255d;
                double m = 1.0d - (green & 0xff) / 255d;
                double y = 1.0d - (red & 0xff) / 255d;
                // k is the smallest of c, m and y; the outer min with 1.0 never lowers it, because
                // c is at most 1.
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0d, c), m), y);
                double dc;
                double dm;
                double dy;
                // For near-black pixels, where k is within 0.001 of 1, the division below would be
                // by nearly zero, so the values are set to zero instead. An all-zero pixel gives k
                // = 1 and outputs 0, 0, 0.
                if (MathUtils.abs(k - 1.0d) < 0.001d) {
                    dc = 0.0d;
                    dm = 0.0d;
                    dy = 0.0d;
                } else {
                    // This removes the shared black from each ink; for example c = 0, m = 1, y = 1
                    // gives k = 0, so dc = 0 and dm = dy = 1.
                    dc = (c - k) / (1.0d - k);
                    dm = (m - k) / (1.0d - k);
                    dy = (y - k) / (1.0d - k);
                }
                // The result is clamped to 0-255 before the byte cast; 255.0 is stored as 0xFF.
                destination[dIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255d, 255d * (1.0d - dc) * (1.0d - k)));
                destination[dIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255d, 255d * (1.0d - dm) * (1.0d - k)));
                destination[dIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255d, 255d * (1.0d - dy) * (1.0d - k)));
                i += CHANNELS;
            }
        }
    }
}
