/*
 * Converts gray-plus-alpha rows into 32-bit pixels. decodeRow builds packed ARGB ints for the base
 * class loop. The overridden decode instead reads each row with readRowInt and writeRow stores
 * bytes straight into the target's byte raster. That byte path expects four bytes per pixel: alpha
 * first, then the gray level three times.
 */
package com.belvovio.metadata.internal.c.a.b.internal.uup;

import com.belvovio.metadata.internal.c.a.b.internal.xxj.ImageDataSource;
import com.belvovio.metadata.internal.c.a.b.internal.xxj.ScanLine;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayAlphaRow extends PixelRowDecoder {

    public GrayAlphaRow(ImageDataSource source, BufferedImage target) {
        super(source, target);
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanLine row, int[] result) {
        for (int i = 0; i < result.length; i++) {
            // Samples are interleaved as gray then alpha, so pixel i starts at i times the channel
            // count.
            final int offset = i * source.imageInfo.channels;
            int value = row.intSamples[offset];
            int alpha = row.intSamples[offset + 1];
            // The gray level fills red, green and blue; for example gray 0x80 with alpha 0x40
            // gives 0x40808080.
            result[i] = (alpha << 24) | (value << 16) | (value << 8) | value;
        }
    }

    @Override
    public void decode() {
        final int height =  source.imageInfo.height;
        for (int y = 0; y < height; y++) {
            final ScanLine row = source.readRowInt(y);
            writeRow(row, target);
        }
    }

    @Override
    protected void writeRow(ScanLine row, BufferedImage target) {
        final byte[] targetRaster = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        // Each target row spans width times four bytes, so row 2 of a 10-pixel-wide image starts
        // at byte 80.
        final int rowOffset = row.getRowIndex() * (source.imageInfo.width * 4);

        for (int i = 0; i < source.imageInfo.width; i++) {
            // This path steps a fixed two samples per pixel.
            final int offset = i * 2;
            final int targetOffset = rowOffset + i * 4;

            final int value = row.intSamples[offset];
            final int alpha = row.intSamples[offset + 1];

            targetRaster[targetOffset] = (byte) alpha;
            targetRaster[targetOffset + 1] = (byte) value;
            targetRaster[targetOffset + 2] = (byte) value;
            targetRaster[targetOffset + 3] = (byte) value;
        }
    }
}
