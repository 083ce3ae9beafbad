/*
 * Maps each sample through a gray ramp for the header's bit depth to an opaque ARGB int, and turns
 * the sample equal to the transparent index into 0. It relies on the base convert, which calls
 * convertRow for each row into a width-sized buffer and writes that buffer to the target with
 * setRGB.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel.GrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;

public class IndexedGrayConverter extends RasterConverter {
    
    private byte[] palette;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;
    
    public IndexedGrayConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
        palette = GrayPalette.createGrayRamp(source.header.bitDepth);
        hasTransparency = source.colorInfo().transparency() != null;
        if (this.hasTransparency) {
            transparentIndex = source.colorInfo().transparency().transparentIndex();
        }
    }
    
    @Override
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        for (int x = 0; x < rowBuf.length; x++) {
            // The sample is the ramp index, so it must be below the ramp length.
            int index = scanline.samples[x];
            // Masking turns the signed ramp byte into 0..255.
            int gray = palette[index] & 0xFF;
            if (hasTransparency && (index == transparentIndex)) {
                // Zero is fully transparent black.
                rowBuf[x] = 0;
            } else {
                // Example: gray 64 becomes 0xFF404040.
                rowBuf[x] = (0xFF << 24) | (gray << 16) | (gray << 8) | gray;
            }
        }
    }
}
