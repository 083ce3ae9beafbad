/*
 * Converts gray-plus-alpha scanlines into a 4-byte image raster. render fetches each row from the
 * DecodeContext from top to bottom and hands it to writeRow, which writes bytes straight into the
 * image buffer instead of going through setRGB. decodeRow keeps the older packed-int path.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class GrayscaleAlphaDecoder extends ModuleContext {
    public GrayscaleAlphaDecoder(DecodeContext source, BufferedImage image) {
        super(source, image);
    }

    @Override
    @Deprecated
    protected void decodeRow(ScanRow row, int[] line) {
        for (int i = 0; i < line.length; i++) {
            int x2 = i * source.header.bytesPerPixel;
            int gray = row.samples[x2];
            // Alpha goes in the top byte and gray fills red, green and blue, so gray 0x80 with
            // alpha 0xC0 packs to 0xC0808080.
            line[i] = row.samples[x2 + 1] << 24 | gray << 16 | gray << 8 | gray;
        }
    }

    @Override
    public void render() {
        int height = source.header.height;
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            writeRow(source.getRow(lineIndex), image);
        }
    }

    @Override
    protected void writeRow(ScanRow row, BufferedImage image) {
        // The cast needs a byte-backed raster; any other data buffer type throws
        // ClassCastException.
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int lineIndex = row.getIndex();
        int width = source.header.width;
        // Each destination row takes width * 4 bytes, and each source pixel is two samples, gray
        // then alpha, written out as alpha, gray, gray, gray.
        int offset = lineIndex * (width * 4);
        for (int x = 0; x < width; x++) {
            int srcIndex = x * 2;
            int dstIndex = offset + x * 4;
            int gray = row.samples[srcIndex];
            pixels[dstIndex] = (byte) row.samples[srcIndex + 1];
            pixels[dstIndex + 1] = (byte) gray;
            pixels[dstIndex + 2] = (byte) gray;
            pixels[dstIndex + 3] = (byte) gray;
        }
    }
}
