/*
 * Decodes 4-byte RGBA scanlines into a BufferedImage whose data buffer holds 4 bytes per pixel.
 * decode walks rows 0 to height-1 and passes each ScanLine to fillRow. fillRow copies each pixel
 * at the row's offset, reordering R, G, B, A into A, B, G, R. Alpha is copied from the source as
 * is, so no transparent-key handling is needed.
 */
package com.belvovio.metadata.internal.shaded.lib.psd.internal.decoders;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbaImageDecoder extends PixelDecoder {

    public RgbaImageDecoder(com.belvovio.metadata.internal.shaded.lib.psd.internal.reader.PngReader psd, BufferedImage target) {
        super(psd, target);
    }

    @Override
    @Deprecated
    protected void toPixels(com.belvovio.metadata.internal.shaded.lib.psd.internal.reader.ScanLine scanLine, int[] imageRow) {
        for (int i = 0; i < imageRow.length; i++) {
            imageRow[i] = com.belvovio.metadata.internal.shaded.lib.psd.internal.reader.ChannelReader.readRgba(scanLine, i);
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
        // Row offset in bytes is row index * width * 4; with width 5, row 2 starts at byte 40.
        int offsetRowInImage = row.getRowIndex() * (psd.header.width * 4);
        byte[] sl = row.getBytes();
        // Source and destination both advance 4 bytes per pixel, so only the byte order changes.
        for (int i = 0, srcIndex = 0, k = offsetRowInImage; i < psd.header.width; i++, k += 4, srcIndex += 4) {
            byte r = sl[srcIndex];
            byte g = sl[srcIndex + 1];
            byte b = sl[srcIndex + 2];
            byte a = sl[srcIndex + 3];
            // The source alpha byte moves to the front, then the color bytes follow reversed,
            // giving A, B, G, R.
            rgbPixels[k] = a;
            rgbPixels[k + 1] = b;
            rgbPixels[k + 2] = g;
            rgbPixels[k + 3] = r;
        }
    }
}
