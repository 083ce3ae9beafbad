/*
 * Copies a three-byte-per-pixel image into the target's byte buffer, reversing the order of the
 * three bytes in every pixel, with no alpha written. A color key is read and packed in the
 * constructor, and only the deprecated int path compares against it. convert requests each image
 * scanline in row order, and writeRow places it by the scanline's row index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrConverter extends RasterConverter {
    
    private boolean hasColorKey;
    private int colorKey = 0;
    
    public BgrConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
        // The key is present only when transparency info exists.
        hasColorKey = source.colorInfo().transparency() != null;
        if (hasColorKey) {
            int[] c = source.colorInfo().transparency().colorKeyRgb();
            // Example: {10, 20, 30} packs to 0x0A141E.
            colorKey = (c[0] << 16) | (c[1] << 8) | c[2];
        }
    }
    
    @Override
    @Deprecated
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        for (int x = 0; x < rowBuf.length; x++) {
            rowBuf[x] = PixelReader.readBgr(scanline, x);
            // Only non-matching pixels, or all pixels when there is no key, get 0xFF in the top
            // byte.
            if (!hasColorKey || rowBuf[x] != colorKey) {
                rowBuf[x] |= 0xFF << 24;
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
            writeRow(this.source.getImageScanline(y), this.target);
        }
    }
    
    @Override
    protected void writeRow(PngScanline scanline, BufferedImage target) {
        byte[] tmpRow = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        int rowIndex = scanline.rowIndex();
        
        int width = this.source.header.width;
        
        // The target also uses three bytes per pixel, so source and target rows have the same
        // length; e.g. width 5 and row 3 start at 45.
        int row = rowIndex * (width * 3);
        byte[] rowBuf = scanline.rawBytes();
        
        for (int x = 0; x < width; x++) {
            int pos = row + (x * 3);
            byte b = rowBuf[x * 3];
            byte g = rowBuf[x * 3 + 1];
            byte r = rowBuf[x * 3 + 2];
            // Source bytes (p0, p1, p2) become (p2, p1, p0), e.g. (1, 2, 3) is stored as (3, 2,
            // 1).
            tmpRow[pos] = r;
            tmpRow[pos + 1] = g;
            tmpRow[pos + 2] = b;
        }
    }
    
}
