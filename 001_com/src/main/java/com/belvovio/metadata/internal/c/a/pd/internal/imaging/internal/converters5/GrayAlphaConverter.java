/*
 * Expands gray-plus-alpha samples into four-byte pixels in the target's byte buffer, alpha first
 * followed by the gray value three times. convert reads each row through getScanline, because the
 * work uses the scanline's decoded samples instead of its raw bytes. writeRow then writes the row
 * at the scanline's row index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaConverter extends RasterConverter {
    
    public GrayAlphaConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
    }
    
    /**
     * Converts a single row.
     * 
     * @deprecated not used by this converter
     */
    @Override
    @Deprecated
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        for (int x = 0; x < rowBuf.length; x++) {
            // Samples are interleaved per pixel, with gray at the pixel's first channel and alpha
            // right after it.
            int index = x * this.source.header.channels;
            int gray = scanline.samples[index];
            // Example: gray 200 and alpha 128 pack to 0x80C8C8C8.
            rowBuf[x] = (scanline.samples[index + 1] << 24) | (gray << 16) | (gray << 8) | gray;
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
        int row = rowIndex * (width * 4);
        
        for (int x = 0; x < width; x++) {
            // This path assumes two samples per pixel, gray then alpha.
            int index = x * 2;
            int pos = row + (x * 4);
            int gray = scanline.samples[index];
            // The byte casts keep the low eight bits, so samples in 0..255 are stored unchanged;
            // e.g. gray 200 and alpha 128 write bytes (128, 200, 200, 200).
            tmpRow[pos] = (byte) scanline.samples[index + 1];
            tmpRow[pos + 1] = (byte) gray;
            tmpRow[pos + 2] = (byte) gray;
            tmpRow[pos + 3] = (byte) gray;
        }
    }
}
