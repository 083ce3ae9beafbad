/*
 * Copies each encoded row byte for byte into the target's byte raster with no per-pixel
 * conversion, so the source row layout must already match the target. decode switches the source
 * out of unpacked mode, then reads each row with readRowByte. writeRow places each row at its row
 * index.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RawCopyRow extends PixelRowDecoder {
    private boolean hasTransparency;
    private int[] alphaValues;

    public RawCopyRow(ImageDataSource source, BufferedImage target) {
        super(source, target);

        hasTransparency = source.getMetadata().getTransparency() != null;
        if (hasTransparency) {
            alphaValues = source.getMetadata().getTransparency().getAlphaValues();
        }
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanLine row, int[] result) {
    }

    @Override
    public void decode() {
        final int height =  source.imageInfo.height;
        // Must run before any row is read, so that rows arrive in their packed byte form.
        source.setUnpackedMode(false);
        for (int y = 0; y < height; y++) {
            final ScanLine row = source.readRowByte(y);
            writeRow(row, target);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage target) {
        final byte[] targetRaster = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        final int rowOffset = row.getRowIndex();
        final int rowSize = source.imageInfo.bytesPerRow;
        final byte[] rowData = row.getBytes();

        // Row r lands at r times bytesPerRow; with 30 bytes per row, row 4 starts at byte 120.
        System.arraycopy(rowData, 0, targetRaster, rowOffset * rowSize, rowSize);
    }
}
