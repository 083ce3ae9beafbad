/*
 * Expands rows of two-byte 5-bit-per-channel pixels to three bytes per pixel. Each pixel is read
 * little-endian, and bit 15 is ignored. The fields are scaled to 0-255 and written in the order
 * bits 10-14, then 5-9, then 0-4.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts single or group of pixels of format <c>RgbToRgb</c>.
 */
public class Rgb555ToRgbConverter extends PixelConverter {
    private static final int CHANNELS = 2;

    public Rgb555ToRgbConverter(int sourceFormat, int destinationFormat, int width, Brush sourcePalette,
                                Rectangle2 area, Brush destinationPalette, int destinationDepth) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette, destinationDepth);
    }

    @Override
    protected void convertRows(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                               int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes) {
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            // Byte offset of the current pixel in the source row; it grows by two per pixel.
            int i = 0;
            for (int count = 0; count < bytesPerLine; count++) {
                // The first byte is the low half of the 16-bit pixel; masking prevents sign
                // extension from corrupting the upper bits.
                int pixel555 = (((int) (source[sIndex + i])) & 0xff) | ((((int) (source[sIndex + i + 1])) & 0xff) << 8);
                // Multiplying by 255/31 and adding 0.5 rounds to nearest: level 0 gives 0, 31
                // gives 0xFF, and 20 gives 165.0, stored as 164 or 165 depending on floating
                // rounding.
                byte blue = (byte) ((((pixel555 & 0x7c00) >> 10) * (255d / 31)) + 0.5);
                byte green = (byte) ((((pixel555 & 0x03E0) >> 5) * (255d / 31)) + 0.5);
                byte red = (byte) (((pixel555 & 0x001F) * (255d / 31)) + 0.5);
                // The field from bits 10-14 is written first, the opposite order to the converter
                // that writes bits 0-4 first.
                destination[dIndex++] = blue;
                destination[dIndex++] = green;
                destination[dIndex++] = red;
                i += CHANNELS;
            }
        }
    }
}
