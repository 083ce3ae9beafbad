/*
 * Reads each pixel as a packed RGB int and makes it opaque unless it equals the color key from the
 * transparency info. The base convert calls convertRow for each row and writes the row with
 * setRGB.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;

public class RgbColorKeyConverter extends RasterConverter {
    
    private boolean hasColorKey;
    private int colorKey = 0;
    
    public RgbColorKeyConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
        hasColorKey = source.colorInfo().transparency() != null;
        if (hasColorKey) {
            int[] c = source.colorInfo().transparency().colorKeyRgb();
            // Example: {0, 255, 0} packs to 0x00FF00, the form compared against readRgb results.
            colorKey = (c[0] << 16) | (c[1] << 8) | c[2];
        }
    }
    
    @Override
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        for (int x = 0; x < rowBuf.length; x++) {
            rowBuf[x] = PixelReader.readRgb(scanline, x);
            // Matching pixels keep readRgb's value without the 0xFF alpha OR'd in.
            if (!hasColorKey || rowBuf[x] != colorKey) {
                rowBuf[x] |= 0xFF << 24;
            }
        }
    }
    
}
