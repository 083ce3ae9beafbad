/*
 * Reorders 8-bit RGBA rows into a byte raster laid out as alpha, blue, green, red, with four bytes
 * per pixel on both sides. The overridden decode reads each row with readRowByte and hands it to
 * writeRow. decodeRow builds packed ints with ScanLineReader.getArgb for the base class loop.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLineReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbaReverseRow extends PixelRowDecoder {

    public RgbaReverseRow(ImageDataSource source, BufferedImage target) {
        super(source, target);
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanLine row, int[] result) {
        for (int i = 0; i < result.length; i++) {
            result[i] = ScanLineReader.getArgb(row, i);
        }
    }

    @Override
    public void decode() {
        final int height = source.imageInfo.height;
        for (int y = 0; y < height; y++) {
            final ScanLine row = source.readRowByte(y);
            writeRow(row, target);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage target) {
        final byte[] targetRaster = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        // Four target bytes per pixel, so row 3 of an 8-pixel-wide image starts at byte 96.
        final int rowOffset = row.getRowIndex() * (source.imageInfo.width * 4);
        final byte[] rowData = row.getBytes();

        for (int i = 0; i < source.imageInfo.width; i++) {
            final int offset = i * 4;
            final int targetOffset = rowOffset + offset;

            final byte red = rowData[offset];
            final byte green = rowData[offset + 1];
            final byte blue = rowData[offset + 2];
            final byte alpha = rowData[offset + 3];

            // A full byte reversal: source bytes R, G, B, A at offsets 0 to 3 land at offsets 3 to
            // 0.
            targetRaster[targetOffset + 3] = red;
            targetRaster[targetOffset + 2] = green;
            targetRaster[targetOffset + 1] = blue;
            targetRaster[targetOffset] = alpha;
        }
    }
}
