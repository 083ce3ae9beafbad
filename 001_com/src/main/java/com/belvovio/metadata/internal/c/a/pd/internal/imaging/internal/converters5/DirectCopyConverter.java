/*
 * Fills the target's byte buffer by copying each scanline's raw bytes unchanged, one row after
 * another. convert calls setKeepSamples(false) on the reader before asking for any scanline.
 * writeRow then places each row at its row index times the header's row byte count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngChunkReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngScanline;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class DirectCopyConverter extends RasterConverter {
    
    private boolean hasPalette;
    private int[] palette;
    
    public DirectCopyConverter(PngChunkReader source, BufferedImage target) {
        super(source, target);
        hasPalette = source.colorInfo().transparency() != null;
        if (hasPalette) {
            palette = source.colorInfo().transparency().alphaValues();
        }
    }
    
    /**
     * @deprecated this method is never called for {@link DirectCopyConverter} implementation
     */
    @Override
    @Deprecated
    protected void convertRow(PngScanline scanline, int[] rowBuf) {
        // method not used
    }
    
    @Override
    public void convert() {
        int height = this.source.header.height;
        // Called once before the loop, so it applies to every scanline request that follows.
        this.source.setKeepSamples(false);
        for (int y = 0; y < height; y++) {
            writeRow(this.source.getImageScanline(y), this.target);
        }
    }
    
    @Override
    protected void writeRow(PngScanline scanline, BufferedImage target) {
        byte[] tmpRow = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        int rowIndex = scanline.rowIndex();
        int rowBytes = this.source.header.rowBytes;
        // Target rows must be exactly rowBytes long; e.g. rowBytes 30 puts row 4 at offset 120,
        // and a buffer too short for that makes arraycopy throw.
        System.arraycopy(scanline.rawBytes(), 0, tmpRow, rowIndex * rowBytes, rowBytes);
    }
}
