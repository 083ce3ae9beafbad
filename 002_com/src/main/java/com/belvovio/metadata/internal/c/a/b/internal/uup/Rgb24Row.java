/*
 * Converts 8-bit RGB rows into a byte raster with three bytes per pixel in blue, green, red order;
 * decode reads rows with readRowByte and passes them to writeRow. decodeRow keeps a packed ARGB
 * path that sets full alpha on every pixel except one matching the transparency colour key.
 * writeRow has no alpha byte, so it stores keyed pixels like any other.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLineReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Row extends PixelRowDecoder {
    private boolean hasColorKey;
    private int colorKey = 0;

    public Rgb24Row(ImageDataSource source, BufferedImage target) {
        super(source, target);

        hasColorKey = source.getMetadata().getTransparency() != null;
        if (hasColorKey) {
            int[] rgb = source.getMetadata().getTransparency().getRgb();
            // Packs the key as 0xRRGGBB so it can be compared with getRgb's result before alpha is
            // added.
            colorKey = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        }
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanLine row, int[] result) {
        for (int x = 0; x < result.length; x++) {
            result[x] = ScanLineReader.getRgb(row, x);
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
        // Source and target both use three bytes per pixel, so the source offset doubles as the
        // in-row target offset; row 2 of a 10-pixel-wide image starts at byte 60.
        final int rowOffset = row.getRowIndex() * (source.imageInfo.width * 3);
        final byte[] rowData = row.getBytes();

        for (int i = 0; i < source.imageInfo.width; i++) {
            final int offset = i * 3;
            final int targetOffset = rowOffset + offset;

            final byte red = rowData[offset];
            final byte green = rowData[offset + 1];
            final byte blue = rowData[offset + 2];

            // Swaps red and blue: source bytes R, G, B land as B, G, R.
            targetRaster[targetOffset + 2] = red;
            targetRaster[targetOffset + 1] = green;
            targetRaster[targetOffset] = blue;
        }
    }
}
