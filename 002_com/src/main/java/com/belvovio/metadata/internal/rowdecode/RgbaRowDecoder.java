/*
 * Decodes 8-bit truecolour-with-alpha PNG rows, read in order from the decoder, into a byte raster
 * laid out A, B, G, R per pixel. That is the TYPE_4BYTE_ABGR destination PngImageReader offers
 * first for this colour type.
 */
package com.belvovio.metadata.internal.rowdecode;

import com.belvovio.metadata.internal.c.a.i.internal.pngdecode.PngDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.pngdecode.PngPixelUnpacker;
import com.belvovio.metadata.internal.c.a.i.internal.pngdecode.ScanlineSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbaRowDecoder extends RowDecoder {
    public RgbaRowDecoder(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);
    }

    @Override
    @Deprecated
    protected void fillRow(ScanlineSource scanline, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = PngPixelUnpacker.getArgb(scanline, i);
        }
    }

    @Override
    public void decodeAllRows() {
        int height = decoder.imageInfo.height;
        for (int i = 0; i < height; i++) {
            copyRow(decoder.readRow(i), image);
        }
    }

    @Override
    protected void copyRow(ScanlineSource scanline, BufferedImage image) {
        // The raster must be byte-backed with four bytes per pixel, or the cast or the indexing
        // below fails.
        byte[] pixelData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int rowIndex = scanline.getRowIndex();
        int width = decoder.imageInfo.width;
        int rowStart = rowIndex * (width * 4);
        byte[] rowBytes = scanline.getBytes();

        for (int x = 0; x < width; x++) {
            // Source and destination both use four bytes per pixel, so one offset serves both
            // within the row; for width 10, pixel 3 of row 2 maps source offset 12 to destination
            // offset 92.
            int srcOffset = x * 4;
            int dstOffset = rowStart + srcOffset;

            byte r = rowBytes[srcOffset];
            byte g = rowBytes[srcOffset + 1];
            byte b = rowBytes[srcOffset + 2];
            byte a = rowBytes[srcOffset + 3];

            // RGBA source bytes are stored as A, B, G, R
            pixelData[dstOffset] = a;
            pixelData[dstOffset + 1] = b;
            pixelData[dstOffset + 2] = g;
            pixelData[dstOffset + 3] = r;
        }
    }
}
