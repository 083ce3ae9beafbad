/*
 * Converts 3-byte RGB rows into a 3-byte raster without alpha. render passes raw rows to writeRow
 * in order, and writeRow swaps red and blue for each pixel. decodeRow builds packed ints and is
 * the only method here that uses the transparent color read in the constructor.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;
import com.belvovio.metadata.internal.mime.internal.scanline.TableReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbDecoder extends ModuleContext {
    private boolean hasColorKey;
    private int keyRgb = 0;

    public RgbDecoder(DecodeContext source, BufferedImage image) {
        super(source, image);
        hasColorKey = source.getInfo().getTransparency() != null;
        if (hasColorKey) {
            int[] keyColor = source.getInfo().getTransparency().getRgb();
            keyRgb = keyColor[0] << 16 | keyColor[1] << 8 | keyColor[2];
        }
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanRow row, int[] line) {
        for (int i = 0; i < line.length; i++) {
            line[i] = TableReader.readRgb(row, i);
            // Pixels equal to the key color stay at alpha 0; with no key every pixel is opaque.
            if (!hasColorKey || line[i] != keyRgb)
                line[i] |= 0xFF << 24;
        }
    }

    @Override
    public void render() {
        int height = source.header.height;
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            writeRow(source.getRawRow(lineIndex), image);
        }
    }

    @Override
    protected void writeRow(ScanRow row, BufferedImage image) {
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int lineIndex = row.getIndex();
        int width = source.header.width;
        // Source and destination both use 3 bytes per pixel, so the destination index is the row
        // offset plus the source index; with width 10, pixel 2 of row 1 lands at byte 36.
        int offset = lineIndex * (width * 3);
        byte[] rowBytes = row.getBytes();
        for (int x = 0; x < width; x++) {
            int srcIndex = x * 3;
            int dstIndex = offset + srcIndex;
            byte red = rowBytes[srcIndex];
            byte green = rowBytes[srcIndex + 1];
            byte blue = rowBytes[srcIndex + 2];
            // Bytes are written as blue, green, red.
            pixels[dstIndex] = blue;
            pixels[dstIndex + 1] = green;
            pixels[dstIndex + 2] = red;
        }
    }
}
