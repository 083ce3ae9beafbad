/*
 * Expands rows of two-byte 5-bit-per-channel pixels to four bytes per pixel. Each pixel is read
 * little-endian, and bit 15 is ignored. The fields at bits 0-4, 5-9 and 10-14 are each scaled to
 * 0-255 and written in that order. A constant 0xFF is written as the fourth byte.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts format <c>RgbToBgra</c>.
 */
public class Rgb555ToBgraConverter extends PixelConverter {
    private static final int CHANNELS = 2;

    public Rgb555ToBgraConverter(int sourceFormat, int destinationFormat, int width, Brush sourcePalette,
                                 Rectangle2 area, Brush destinationPalette, int destinationDepth) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette, destinationDepth);
    }

    @Override
    protected void convertRows(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                               int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes) {
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            // Swapping the red with touching blue component
            for (int count = 0; count < bytesPerLine; count++) {
                // Reads the pixel little-endian; masking with 0xff keeps a negative low byte from
                // spilling into the high bits.
                int pixel555 = (((int) (source[sIndex + (count * CHANNELS)])) & 0xff) | ((((int) (source[sIndex + (count * CHANNELS) + 1])) & 0xff) << 8);
                // Scales each 5-bit level by 255/31 with rounding; for example level 10 gives
                // 82.76, stored as 82, and level 31 gives 0xFF.
                byte blue = (byte) ((((pixel555 & 0x7c00) >> 10) * (255d / 31)) + 0.5);
                byte green = (byte) ((((pixel555 & 0x03E0) >> 5) * (255d / 31)) + 0.5);
                byte red = (byte) (((pixel555 & 0x001F) * (255d / 31)) + 0.5);
                // The field from bits 0-4 is written first and the field from bits 10-14 third.
                destination[dIndex++] = red;
                destination[dIndex++] = green;
                destination[dIndex++] = blue;
                // The fourth byte is always fully opaque, since the source carries no alpha; bit
                // 15 is not used for it.
                destination[dIndex++] = (byte) 0xff;
            }
        }
    }
}
