/*
 * Maps each grayscale sample through a gray ramp built for the header's bit depth and writes
 * four-byte pixels, alpha first then gray three times, into the target's byte buffer. A sample
 * equal to the transparent index gets zero alpha. At 16-bit depth its gray bytes are still
 * written; at other depths all four bytes are zero. convert requests rows through getScanline
 * because the samples, not the raw bytes, are read, and writeRow places each row at its row index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colormodel.GrayPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Converts grayscale images with an optional transparent gray value to 4-byte ABGR rasters.
 */
public class GrayTransparencyConverter extends RasterConverter {
    
    private byte[] palette;
    private boolean hasColorKey = false;
    private int colorKeyIndex = 0;
    private boolean is16Bit = false;
    private int bitDepth;
    
    public GrayTransparencyConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
        // Samples are used directly as indexes into this ramp, so each must be below its length.
        palette = GrayPalette.createGrayRamp(source.header.bitDepth);
        hasColorKey = source.colorInfo().transparency() != null;
        if (hasColorKey) {
            // Compared against raw sample values, not against ramp entries.
            colorKeyIndex = source.colorInfo().transparency().transparentIndex();
        }
        
        // Taken from the sample info rather than the header used for the ramp; is16Bit then
        // selects how key pixels are written.
        this.bitDepth = source.colorInfo().sampleInfo().bitDepth();
        this.is16Bit = bitDepth == 16;
    }
    
    /**
     * @deprecated not used by this converter
     */
    @Override
    @Deprecated
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        for (int x = 0; x < rowBuf.length; x++) {
            int index = scanline.samples[x];
            // The mask undoes sign extension, so a ramp byte of 0xFF yields 255 rather than -1.
            int gray = palette[index] & 0xFF;
            if (hasColorKey && (index == colorKeyIndex)) {
                // A 16-bit key pixel keeps its gray channels with a zero top byte; e.g. gray 100
                // gives 0x00646464.
                rowBuf[x] = this.is16Bit ? (gray << 16) | (gray << 8) | gray : 0;
            } else {
                rowBuf[x] = (0xFF << 24) | (gray << 16) | (gray << 8) | gray;
            }
        }
    }
    
    /**
     * Converts the PNG image to a buffered image.
     */
    @Override
    public void convert() {
        int height = this.source.header.height;
        for (int y = 0; y < height; y++) {
            writeRow(this.source.getScanline(y), this.target);
        }
    }
    
    @Override
    protected void writeRow(PngScanline scanline, BufferedImage target) {
        byte[] tmpRow = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        int rowIndex = scanline.rowIndex();
        
        int width = this.source.header.width;
        
        // Four bytes per pixel, so width 8 and row 1 start at 32.
        int row = rowIndex * (width * 4);
        for (int x = 0; x < width; x++) {
            int pos = row + (x * 4);
            int index = scanline.samples[x];
            int gray = palette[index] & 0xFF;
            // Only a sample exactly equal to the transparent index is treated as transparent.
            if (hasColorKey && (index == colorKeyIndex)) {
                if (this.is16Bit) {
                    tmpRow[pos] = (byte) 0x00;
                    tmpRow[pos + 1] = (byte) gray;
                    tmpRow[pos + 2] = (byte) gray;
                    tmpRow[pos + 3] = (byte) gray;
                } else {
                    tmpRow[pos] = 0;
                    tmpRow[pos + 1] = 0;
                    tmpRow[pos + 2] = 0;
                    tmpRow[pos + 3] = 0;
                }
            } else {
                // Every other pixel is written fully opaque.
                tmpRow[pos] = (byte) 0xFF;
                tmpRow[pos + 1] = (byte) gray;
                tmpRow[pos + 2] = (byte) gray;
                tmpRow[pos + 3] = (byte) gray;
            }
        }
    }
}
