/*
 * Copies four-byte-per-pixel scanlines into the target's byte buffer with the byte order of each
 * pixel reversed. convert asks the reader for each image scanline in row order, and writeRow uses
 * the raw bytes, placing each row by its own row index. convertRow fills ints through
 * PixelReader.readRgba for the base path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ReverseBytesConverter extends RasterConverter {
    
    public ReverseBytesConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
    }
    
    /**
     * Converts a single row.
     * 
     * @deprecated this method is rendered obsolete by the other overload and is not used
     */
    @Override
    @Deprecated
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        for (int i = 0; i < rowBuf.length; i++) {
            rowBuf[i] = PixelReader.readRgba(scanline, i);
        }
    }
    
    /**
     * Converts the PNG image to a buffered image.
     */
    @Override
    public void convert() {
        int height = this.source.header.height;
        for (int y = 0; y < height; y++) {
            writeRow(this.source.getImageScanline(y), this.target);
        }
    }
    
    /**
     * Converts a single row.
     * 
     * @param scanline line of pixels
     */
    @Override
    protected void writeRow(PngScanline scanline, BufferedImage target) {
        byte[] tmpRow = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        int rowIndex = scanline.rowIndex();
        int width = this.source.header.width;
        
        // Source and target both use four bytes per pixel, so offsets match; e.g. width 6 and row
        // 2 start at 48.
        int row = rowIndex * (width * 4);
        byte[] rowBuf = scanline.rawBytes();
        
        for (int x = 0; x < width; x++) {
            int pos = row + (x * 4);
            byte r = rowBuf[x * 4];
            byte g = rowBuf[x * 4 + 1];
            byte b = rowBuf[x * 4 + 2];
            byte a = rowBuf[x * 4 + 3];
            
            // Source bytes (p0, p1, p2, p3) are stored as (p3, p2, p1, p0); e.g. (10, 20, 30, 40)
            // becomes (40, 30, 20, 10).
            tmpRow[pos] = a;
            tmpRow[pos + 1] = b;
            tmpRow[pos + 2] = g;
            tmpRow[pos + 3] = r;
        }
    }
}
