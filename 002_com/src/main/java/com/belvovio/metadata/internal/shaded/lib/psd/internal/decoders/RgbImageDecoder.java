/*
 * Decodes 3-byte RGB scanlines from the reader into a BufferedImage whose data buffer holds 4
 * bytes per pixel, writing them in A, B, G, R order. decode walks rows 0 to height-1 and passes
 * each ScanLine to fillRow, which places it at that row's byte offset. When the reader reports a
 * transparent color, the constructor stores it twice: packed as an int for toPixels and as three
 * bytes for fillRow. Pixels matching that key are left without the opaque alpha byte.
 */
package com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbImageDecoder extends PixelDecoder {
    private boolean hasTransparentKey;
    private int transparentRgb24 = 0;
    private byte[] transparentRgb;

    public RgbImageDecoder(com.belvovio.metadata.internal.shaded.lib.psd.internal.reader.PngReader psd, BufferedImage target) {
        super(psd, target);
        this.hasTransparentKey = psd.getInfo().getTransparentColor() != null;
        if (this.hasTransparentKey) {
            int[] rgb = psd.getInfo().getTransparentColor().getRgb();
            // Packs the key as 0xRRGGBB with no alpha bits, so it can be compared to readRgb's
            // result; for rgb {255, 0, 128} this gives 0xFF0080.
            transparentRgb24 = rgb[0] << 16 | rgb[1] << 8 | rgb[2];
            // Byte form of the same key, so fillRow can compare raw scanline bytes without
            // building an int per pixel.
            transparentRgb = new byte[] {(byte) rgb[0], (byte) rgb[1], (byte) rgb[2] };
        }
    }

    @Override
    @Deprecated
    protected void toPixels(com.belvovio.metadata.internal.shaded.lib.psd.internal.reader.ScanLine scanLine, int[] imageRow) {
        for (int i = 0; i < imageRow.length; i++) {
            imageRow[i] = com.belvovio.metadata.internal.shaded.lib.psd.internal.reader.ChannelReader.readRgb(scanLine, i);
            // A pixel equal to the key keeps the high byte readRgb returned; every other pixel is
            // forced to alpha 0xff.
            if (!hasTransparentKey || imageRow[i] != transparentRgb24) {
                imageRow[i] |= 0xff000000;
            }
        }
    }

    @Override
    public void decode() {
        int imageHeight = psd.header.height;
        for (int y = 0; y < imageHeight; y++) {
            fillRow(psd.getRow(y), target);
        }
    }

    @Override
    protected void fillRow(com.belvovio.metadata.internal.shaded.lib.psd.internal.reader.ScanLine row, BufferedImage picture) {
        byte[] rgbPixels = ((DataBufferByte) picture.getRaster().getDataBuffer()).getData();
        // Each destination row is width * 4 bytes; with width 10, row 3 starts at byte 120.
        int offsetRowInImage = row.getRowIndex() * (psd.header.width * 4);
        byte[] sl = row.getBytes();
        // The source advances 3 bytes per pixel and the destination 4, because the destination
        // also stores alpha.
        for (int i = 0, srcIndex = 0, k = offsetRowInImage; i < psd.header.width; i++, k += 4, srcIndex += 3) {
            byte r = sl[srcIndex];
            byte g = sl[srcIndex + 1];
            byte b = sl[srcIndex + 2];
            // Signed byte comparison is enough here because both sides come from the same (byte)
            // casts of 0-255 values.
            if (!hasTransparentKey || r != transparentRgb[0] || g != transparentRgb[1] || b != transparentRgb[2]) {
                // For keyed pixels the alpha byte is not written, so it keeps whatever value the
                // buffer already holds.
                rgbPixels[k] = (byte) 0xff;
            }
            // Color bytes go in reverse order after alpha, giving A, B, G, R within each 4-byte
            // pixel.
            rgbPixels[k + 1] = b;
            rgbPixels[k + 2] = g;
            rgbPixels[k + 3] = r;
        }
    }
}
