/*
 * Converts rows of three-byte pixels into two-byte pixels. Each byte is scaled to a 5-bit level,
 * and the three levels are packed into bits 0-4 (third byte), 5-9 (second) and 10-14 (first). Bit
 * 15 stays zero, and each packed value is written low byte first.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts format <c>RgbToRgb565</c>.
 */
public class Rgb24ToRgb565Converter extends PixelConverter {
    private static final int MASK_5BIT = 31;
    private static final int CHANNELS = 3;

    public Rgb24ToRgb565Converter(int sourceFormat, int destinationFormat, int width, Brush sourcePalette,
                                  Rectangle2 area, Brush destinationPalette, int destinationDepth) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette, destinationDepth);
    }

    @Override
    protected void convertRows(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                               int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes) {
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            for (int count = 0; count < bytesPerLine; count++) {
                // Each pixel occupies CHANNELS bytes, so pixel n starts 3n bytes into the row.
                int sBuffer = (count * CHANNELS) + sIndex;
                byte blue = source[sBuffer++];
                byte green = source[sBuffer++];
                byte red = source[sBuffer++];

                //scale each component down to five bits
                int blue565 = (MASK_5BIT) & (int) (((blue & 0xff) / 8.225806451612904) + 0.5);
                // The divisor equals 255/31, and adding 0.5 rounds to nearest; 0 maps to 0, 255 to
                // 31, and 128 to 16 (128/8.2258 = 15.56, plus 0.5 = 16.06).
                int green565 = (MASK_5BIT) & (int) (((green & 0xff) / 8.225806451612904) + 0.5);
                int red565 = (MASK_5BIT) & (int) (((red & 0xff) / 8.225806451612904) + 0.5);

                //shift and combine to temp
                int temp = red565 | (green565 << 5) | (blue565 << 10);
                // Writes the packed value little-endian: the low byte (bits 0-7) comes first, then
                // bits 8-15.
                destination[dIndex++] = (byte) (temp & 0x00ff);
                destination[dIndex++] = (byte) ((temp & 0xff00) >> 8);
            }
        }
    }
}
