/*
 * Converts rows of three-byte pixels into a gray byte followed by a constant 0xFF byte. The gray
 * value is a weighted sum of the three source bytes, truncated to an integer.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts format <c>RgbToGrayAlpha</c>.
 */
public class RgbToGrayAlphaConverter extends PixelConverter {
    public RgbToGrayAlphaConverter(int sourceFormat, int destinationFormat, int width, Brush sourcePalette,
                                   Rectangle2 area, Brush destinationPalette, int destinationDepth) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette, destinationDepth);
    }

    @Override
    protected void convertRows(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                               int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes) {
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            // Each pixel consumes three consecutive source bytes; two bytes are written per pixel.
            int sBuffer = sIndex;
            for (int count = 0; count < bytesPerLine; count++) {
                byte blue = source[sBuffer++];
                byte green = source[sBuffer++];
                byte red = source[sBuffer++];
                // Weights 0.2126, 0.7152 and 0.0722 apply to the third, second and first source
                // bytes, and the sum is truncated. For example, bytes 0, 255, 0 give 182.4, stored
                // as 182.
                destination[dIndex++] = (byte) (0.2126d * (red & 0xff) + 0.7152d * (green & 0xff) + 0.0722d * (blue & 0xff));
                // The second byte of every output pixel is 0xFF.
                destination[dIndex++] = (byte) 0xff;
            }
        }
    }
}
