/*
 * Converts rows of three-byte pixels to four-byte CMYK pixels. Each byte becomes an ink amount as
 * 1 - value/255, and k is the smallest of the three amounts. The other three inks are normalized
 * by removing k, and all four are written scaled to 0-255. The inherited context is prepared once
 * per call before any row is processed.
 */
package com.belvovio.metadata.internal.imaging.core.raster.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts format <c>RgbToCmykWithK</c>.
 */
public class RgbToCmykWithKConverter extends PixelConverter {
    public RgbToCmykWithKConverter(int sourceFormat, int destinationFormat, int width, Brush sourcePalette,
                                   Rectangle2 area, Brush destinationPalette, int destinationDepth) {
        super(sourceFormat, destinationFormat, width, sourcePalette, area.copy(), destinationPalette, destinationDepth);
    }

    @Override
    protected void convertRows(byte[] source, int srcIndex, int srcRowBytes, int bytesPerLine,
                               int rowsPerBlock, byte[] destination, int destIndex, int destRowBytes) {
        // Runs once per block, before the first row is converted.
        context.prepare();
        for (int line = 0; line < rowsPerBlock; line++) {
            int sIndex = srcIndex + (sourceLineSize * line);
            int dIndex = destIndex + (line * destRowBytes);
            int sBuffer = sIndex;
            for (int count = 0; count < bytesPerLine; count++) {
                // Inputs are read in source order; for example, bytes 255, 0, 0 give c = 0, m = 1,
                // y = 1.
                double c = 1.0d - (source[sBuffer++] & 0xff) / 255d;
                double m = 1.0d - (source[sBuffer++] & 0xff) / 255d;
                double y = 1.0d - (source[sBuffer++] & 0xff) / 255d;
                // The black component is the least of the three inks; min with 1.0 never changes
                // it, since each ink is at most 1.
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0d, c), m), y);
                double dc;
                double dm;
                double dy;
                // When k is within 0.001 of 1, dividing by 1 - k would blow up, so the inks are
                // forced to zero; an all-zero pixel therefore gives 0, 0, 0, 255.
                if (MathUtils.abs(k - 1.0d) < 0.001d) {
                    dc = 0.0d;
                    dm = 0.0d;
                    dy = 0.0d;
                } else {
                    // For c = 0, m = 1, y = 1 and k = 0, this gives dc = 0 and dm = dy = 1,
                    // written as 0, 255, 255.
                    dc = (c - k) / (1.0d - k);
                    dm = (m - k) / (1.0d - k);
                    dy = (y - k) / (1.0d - k);
                }
                // Each value is clamped to 0-255 and then truncated by the byte cast, so 255.0 is
                // stored as 0xFF.
                destination[dIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255d, 255d * dc));
                destination[dIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255d, 255d * dm));
                destination[dIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255d, 255d * dy));
                // k is written as the fourth byte, after the three normalized inks.
                destination[dIndex++] = (byte) MathUtils.max(0.0d, MathUtils.min(255d, 255d * k));
            }
        }
    }
}
