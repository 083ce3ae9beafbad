/*
 * Converts rows of three-byte pixels to one gray byte each. The gray value is a weighted sum of
 * the three source bytes, truncated rather than rounded.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts format <c>RgbToGray</c>.
 */
public class RgbToGrayConverter extends PixelConverter {
    public RgbToGrayConverter(int sourceFormat, int destinationFormat, int width, Brush sourcePalette,
                              Rectangle2 area, Brush destinationPalette, int destinationDepth) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette, destinationDepth);
    }

    @Override
    protected void convertRows(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                               int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes) {
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            // Walks the source row three bytes per pixel, while the destination advances one byte
            // per pixel.
            int sBuffer = sIndex;
            for (int count = 0; count < bytesPerLine; count++) {
                byte blue = source[sBuffer++];
                byte green = source[sBuffer++];
                byte red = source[sBuffer++];
                // Weights 0.2126, 0.7152 and 0.0722 go to the third, second and first source
                // bytes. For example, bytes 0, 0, 255 give 54.2, stored as 54, and a zero pixel
                // stays 0.
                destination[dIndex++] = (byte) (0.2126d * (red & 0xff) + 0.7152d * (green & 0xff) + 0.0722d * (blue & 0xff));
            }
        }
    }
}
