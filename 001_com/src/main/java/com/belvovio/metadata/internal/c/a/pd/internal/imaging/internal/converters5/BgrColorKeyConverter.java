/*
 * Turns each scanline of a three-byte-per-pixel image into four-byte pixels in the target's byte
 * buffer, making a pixel fully opaque unless it equals the color key from the transparency info.
 * The constructor packs the key once as an int for the deprecated int path and as three bytes for
 * the byte path. convert walks the rows top to bottom and hands each image scanline to writeRow,
 * which indexes the target directly by the scanline's own row index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PixelReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgrColorKeyConverter extends RasterConverter {
    
    private boolean hasColorKey;
    private int colorKey = 0;
    private byte[] colorKeyBytes;
    
    public BgrColorKeyConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
        // A key exists only when transparency info is present; otherwise every pixel gets full
        // alpha.
        hasColorKey = source.colorInfo().transparency() != null;
        if (hasColorKey) {
            int[] c = source.colorInfo().transparency().colorKeyRgb();
            // Packs the key with the first component highest, e.g. {255, 0, 128} gives 0xFF0080,
            // the form compared against readBgr results.
            colorKey = (c[0] << 16) | (c[1] << 8) | c[2];
            this.colorKeyBytes = new byte[3];
            // Casting to byte turns 255 into -1, which matches how the signed raw bytes compare
            // below.
            this.colorKeyBytes[0] = (byte) c[0];
            this.colorKeyBytes[1] = (byte) c[1];
            this.colorKeyBytes[2] = (byte) c[2];
        }
    }
    
    @Override
    @Deprecated
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        for (int x = 0; x < rowBuf.length; x++) {
            rowBuf[x] = PixelReader.readBgr(scanline, x);
            // Matching pixels keep readBgr's value without the OR'd 0xFF alpha.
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
        
        // Byte offset of this row at four bytes per pixel, e.g. width 10 and row 2 start at 80.
        int row = rowIndex * (width * 4);
        byte[] rowBuf = scanline.rawBytes();
        
        for (int x = 0; x < width; x++) {
            int pos = row + (x * 4);
            // Source pixel x occupies bytes 3x..3x+2, which are stored reversed at offsets 3, 2
            // and 1 of its four-byte slot.
            byte b = rowBuf[x * 3];
            byte g = rowBuf[x * 3 + 1];
            byte r = rowBuf[x * 3 + 2];
            // alpha is only set for pixels that do not match the color key
            if (!hasColorKey || b != this.colorKeyBytes[0] || g != this.colorKeyBytes[1] || r != this.colorKeyBytes[2]) {
                // For key-matching pixels offset 0 is not written, so it keeps whatever the raster
                // already held there.
                tmpRow[pos] = (byte) 0xFF;
            }
            tmpRow[pos + 1] = r;
            tmpRow[pos + 2] = g;
            tmpRow[pos + 3] = b;
        }
    }
}
