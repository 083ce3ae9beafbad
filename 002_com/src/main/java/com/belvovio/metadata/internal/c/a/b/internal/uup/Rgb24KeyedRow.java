/*
 * Converts 8-bit RGB rows into four-byte pixels in a byte raster ordered alpha, blue, green, red,
 * and treats pixels equal to the transparency colour key as transparent. decode reads rows with
 * readRowByte and writes them through writeRow. decodeRow applies the same rule as packed ARGB
 * ints for the base class loop. The key is held twice: packed as an int for decodeRow, and as
 * three bytes so writeRow can compare raw samples without widening them.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLineReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24KeyedRow extends PixelRowDecoder {
    private boolean hasColorKey;
    private int colorKey = 0;
    /**
     * The key as red, green and blue bytes; it is set only when a key exists.
     */
    private byte[] colorKeyBytes;

    public Rgb24KeyedRow(ImageDataSource source, BufferedImage target) {
        super(source, target);

        hasColorKey = source.getMetadata().getTransparency() != null;
        if (hasColorKey) {
            int[] rgb = source.getMetadata().getTransparency().getRgb();
            // For example, key (255, 0, 0) packs to 0xFF0000.
            colorKey = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
            colorKeyBytes = new byte[3];
            colorKeyBytes[0] = (byte) rgb[0];
            colorKeyBytes[1] = (byte) rgb[1];
            colorKeyBytes[2] = (byte) rgb[2];
        }
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanLine row, int[] result) {
        for (int x = 0; x < result.length; x++) {
            result[x] = ScanLineReader.getRgb(row, x);
            // Matching pixels keep alpha 0 because the comparison happens before 0xFF000000 is
            // ORed in.
            if (!hasColorKey || result[x] != colorKey) {
                result[x] |= 0xFF000000;
            }
        }
    }

    @Override
    public void decode() {
        final int height =  source.imageInfo.height;
        for (int y = 0; y < height; y++) {
            final ScanLine row = source.readRowByte(y);
            writeRow(row, target);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage target) {
        final byte[] targetRaster = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        // The source has three bytes per pixel but the target has four, so row 1 of a
        // 10-pixel-wide image starts at byte 40.
        final int rowOffset = row.getRowIndex() * (source.imageInfo.width * 4);
        final byte[] rowData = row.getBytes();

        for (int i = 0; i < source.imageInfo.width; i++) {
            final int offset = i * 3;
            final int targetOffset = rowOffset + i * 4;

            final byte red = rowData[offset];
            final byte green = rowData[offset + 1];
            final byte blue = rowData[offset + 2];

            // Pixels matching the color key keep the raster's existing alpha
            if (!hasColorKey || red != colorKeyBytes[0] || green != colorKeyBytes[1] || blue != colorKeyBytes[2]) {
                targetRaster[targetOffset] = (byte) 0xFF;
            }
            // The colour bytes go in the reverse of the source's red, green, blue order.
            targetRaster[targetOffset + 1] = blue;
            targetRaster[targetOffset + 2] = green;
            targetRaster[targetOffset + 3] = red;
        }
    }
}
