/*
 * Copies palette-index scanlines byte for byte into the image raster without turning them into
 * colors. render turns off row reuse in the DecodeContext, then fetches every raw row in order,
 * and writeRow copies each one into place. decodeRow is empty, so all output comes from writeRow.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class IndexedDecoder extends ModuleContext {
    private boolean hasTransparency;
    private int[] alphaTable;

    public IndexedDecoder(DecodeContext source, BufferedImage image) {
        super(source, image);
        hasTransparency = source.getInfo().getTransparency() != null;
        if (hasTransparency)
            alphaTable = source.getInfo().getTransparency().getAlphaTable();
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanRow row, int[] line) {

    }

    @Override
    public void render() {
        int height = source.header.height;
        source.setReuseRows(false);
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            writeRow(source.getRawRow(lineIndex), image);
        }
    }

    @Override
    protected void writeRow(ScanRow row, BufferedImage image) {
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int lineIndex = row.getIndex();
        int lineBytes = source.header.rowBytes;
        // Rows sit rowBytes apart, so the raster must store exactly rowBytes bytes per row; with
        // rowBytes 5, row 3 lands at byte 15.
        System.arraycopy(row.getBytes(), 0, pixels, lineIndex * lineBytes, lineBytes);
    }
}
