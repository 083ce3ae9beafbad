/*
 * Decodes 8-bit truecolour PNG rows into a byte raster laid out A, B, G, R per pixel, leaving
 * pixels that match the transparency colour key transparent. PngImageReader uses it for truecolour
 * up to 32 bits per pixel when the default destination is needed, which for that colour type means
 * a transparency chunk is present.
 */
package com.belvovio.metadata.internal.rowdecode;

import com.belvovio.metadata.internal.c.a.i.internal.pngdecode.PngDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.pngdecode.PngPixelUnpacker;
import com.belvovio.metadata.internal.c.a.i.internal.pngdecode.ScanlineSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class ColorKeyRgbRowDecoder extends RowDecoder {
    private boolean hasColorKey;
    private int colorKey = 0;
    private byte[] colorKeyBytes;

    public ColorKeyRgbRowDecoder(PngDecoder decoder, BufferedImage image) {
        super(decoder, image);
        hasColorKey = decoder.getMetadata().getTransparency() != null;

        if (hasColorKey) {
            int[] key = decoder.getMetadata().getTransparency().getRgb();
            // The key is packed as 0xRRGGBB for fillRow and kept as bytes for copyRow. Example: a
            // key of (255, 0, 0) packs to 0xFF0000, and its byte form compares equal to raw 0xFF
            // row bytes because both sides are signed bytes.
            colorKey = key[0] << 16 | key[1] << 8 | key[2];
            colorKeyBytes = new byte[3];
            colorKeyBytes[0] = (byte) key[0];
            colorKeyBytes[1] = (byte) key[1];
            colorKeyBytes[2] = (byte) key[2];
        }
    }

    @Override
    @Deprecated
    protected void fillRow(ScanlineSource scanline, int[] pixels) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = PngPixelUnpacker.getRgb(scanline, i);

            // pixels matching the transparent color key stay fully transparent
            if (!hasColorKey || pixels[i] != colorKey) {
                pixels[i] |= 0xFF000000;
            }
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
        byte[] pixelData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int rowIndex = scanline.getRowIndex();
        int width = decoder.imageInfo.width;
        // Source rows hold three bytes per pixel and destination rows four. For width 10, row 2
        // starts at byte 80, and pixel 3 reads source offset 9 and writes destination offset 92.
        int rowStart = rowIndex * (width * 4);
        byte[] rowBytes = scanline.getBytes();

        for (int x = 0; x < width; x++) {
            int srcOffset = x * 3;
            int dstOffset = rowStart + x * 4;

            byte red = rowBytes[srcOffset];
            byte green = rowBytes[srcOffset + 1];
            byte blue = rowBytes[srcOffset + 2];

            // destination is A, B, G, R; alpha is left untouched for the color key
            if (!hasColorKey || red != colorKeyBytes[0] || green != colorKeyBytes[1] || blue != colorKeyBytes[2]) {
                // A key-matching pixel keeps its existing alpha, which is zero in a freshly
                // allocated raster.
                pixelData[dstOffset] = (byte) 0xFF;
            }

            pixelData[dstOffset + 1] = blue;
            pixelData[dstOffset + 2] = green;
            pixelData[dstOffset + 3] = red;
        }
    }
}
