/*
 * Reverses the byte order of each three-byte pixel in every row, so source bytes A, B, C become C,
 * B, A. The values are copied unchanged, with no scaling or rounding.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts single or group of pixels of format <c>RgbToBgr</c>.
 */
public class RgbToBgrConverter extends PixelConverter {
    private static final int CHANNELS = 3;

    public RgbToBgrConverter(int sourceFormat, int destinationFormat, int width, Brush sourcePalette,
                             Rectangle2 area, Brush destinationPalette, int destinationDepth) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette, destinationDepth);
    }

    @Override
    protected void convertRows(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                               int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes) {
        // Source rows are spaced by the inherited sourceLineSize, and destination rows by
        // destRowBytes.
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            // Swapping the red with touching blue component
            int sBuffer = sIndex;
            // The source and destination each advance three bytes per pixel, so bytesPerLine
            // counts pixels here.
            for (int count = 0; count < bytesPerLine; count++) {
                byte blue = source[sBuffer++];
                byte green = source[sBuffer++];
                byte red = source[sBuffer++];
                // The third source byte is written first and the first source byte last; the
                // middle byte stays in place.
                destination[dIndex++] = red;
                destination[dIndex++] = green;
                destination[dIndex++] = blue;
            }
        }
    }
}
