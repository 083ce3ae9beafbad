/*
 * Resolves each palette index in a row to the palette's color and packs it as an ARGB int. Alpha
 * comes per index from the transparency info when present and is 255 otherwise. The base convert
 * drives it row by row and writes each result with setRGB.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.PngPaletteWriter;

import java.awt.image.BufferedImage;

/**
 * Converts palette-indexed images to 32-bit ARGB pixels.
 */
public class IndexedPaletteConverter extends RasterConverter {
    
    private boolean hasAlpha;
    private int[] alpha;
    
    public IndexedPaletteConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
        hasAlpha = source.colorInfo().transparency() != null;
        if (hasAlpha) {
            // Alpha values line up with palette indexes and may be shorter than the palette.
            alpha = source.colorInfo().transparency().alphaValues();
        }
    }
    
    /**
     * Converts a row to the ARGB model.
     */
    @Override
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        // An unexpanded scanline is replaced with its expanded form before any sample is read.
        if (!scanline.converted) {
            scanline = scanline.expand();
        }
        
        // Byte-typed scanlines keep their samples in byteSamples, others in samples.
        boolean blockMode = scanline.sampleType == PngScanline.SampleType.BYTE;
        
        // converting to RGB
        PngPaletteWriter palette = this.source.colorInfo().palette();
        // One three-slot buffer is reused for every pixel and receives red, green and blue.
        int[] rgba = new int[3];
        
        for (int x = 0; x < rowBuf.length; x++) {
            // The 0xFF mask turns a signed byte such as -1 into index 255.
            int index = blockMode ? scanline.byteSamples[x] & 0xFF : scanline.samples[x];
            
            // resolving the color entry
            if (index >= palette.count()) {
                // Out-of-range indexes map to black rather than reading past the palette.
                rgba[2] = rgba[1] = rgba[0] = 0;
            } else {
                palette.getEntry(index, rgba);
            }
            
            // copying up to the buffer
            rowBuf[x] = (rgba[0] << 16) | (rgba[1] << 8) | (rgba[2]);
            if (hasAlpha) {
                // Indexes past the alpha table are opaque; e.g. with three alpha values, index 5
                // gets 255.
                int alphaValue = index < alpha.length ? alpha[index] : 255;
                rowBuf[x] |= alphaValue << 24;
            } else {
                rowBuf[x] |= 0xFF << 24;
            }
        }
    }
}
