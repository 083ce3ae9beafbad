/*
 * Copies 4-byte RGBA rows into a 4-byte raster and reorders each pixel from red, green, blue,
 * alpha to alpha, blue, green, red. render passes raw rows to writeRow in order. decodeRow keeps
 * the packed-int path through TableReader.readRgba.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;
import com.belvovio.metadata.internal.mime.internal.scanline.TableReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbaDecoder extends ModuleContext {

    public RgbaDecoder(DecodeContext source, BufferedImage image) {
        super(source, image);
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanRow row, int[] line) {
        for (int i = 0; i < line.length; i++) {
                line[i] = TableReader.readRgba(row, i);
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
        int offset = lineIndex * (width * 4);
        byte[] rowBytes = row.getBytes();
        for (int x = 0; x < width; x++) {
            int srcIndex = x * 4;
            // Both sides use 4 bytes per pixel, so pixel x of row n sits at n * width * 4 + x * 4
            // in the destination; with width 10, row 1, pixel 2 gives byte 48.
            int dstIndex = offset + srcIndex;
            byte red = rowBytes[srcIndex];
            byte green = rowBytes[srcIndex + 1];
            byte blue = rowBytes[srcIndex + 2];
            // Alpha is read as an int and cast back to a byte, so the stored value is unchanged.
            int alpha = rowBytes[srcIndex + 3];
            pixels[dstIndex] = (byte) alpha;
            pixels[dstIndex + 1] = blue;
            pixels[dstIndex + 2] = green;
            pixels[dstIndex + 3] = red;
        }
    }
}
