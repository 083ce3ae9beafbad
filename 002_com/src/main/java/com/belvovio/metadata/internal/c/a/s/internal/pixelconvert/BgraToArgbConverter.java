/*
 * Rewrites 4-byte-per-pixel rows from the PNG reader into a byte-backed target, reordering each
 * pixel's bytes from R, G, B, A to A, B, G, R. convertImage reads every row as bytes and hands it
 * to encodeRow, which finds the target position from the row's own number.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PixelHelper;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class BgraToArgbConverter extends ScanlineConverter {

    public BgraToArgbConverter(PngImageReader source, BufferedImage target) {
        super(source, target);
    }

    @Deprecated
    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {

        // Fills one packed ARGB int per pixel, leaving the channel order to PixelHelper.
        for (int i = 0; i < outputScanline.length; ++i)
            outputScanline[i] = PixelHelper.getPixelArgb(row, i);
    }

    @Override
    public void convertImage() {

        int height = source.imageInfo.height;

        for (int rowNum = 0; rowNum < height; rowNum++) {
            encodeRow(source.readRowByte(rowNum), target);
        }
    }

    @Override
    protected void encodeRow(ImageRow row, BufferedImage target) {
        byte[] targetData = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();
        int scanlineOffset = row.getRowNumber();
        int rowOffset = scanlineOffset * source.imageInfo.width * 4;

        int width = source.imageInfo.width;
        byte[] buffer = row.getScanlineBytes();

        for (int i = 0; i < width; i++) {
            // Each pixel is four bytes, so pixel 3 starts at source byte 12 and, in row 1 of an
            // 8-pixel-wide image, at target byte 32 + 12 = 44.
            int offset = i << 2;
            int resultOffset = rowOffset + offset;

            byte r = buffer[offset + 0];  // R
            byte g = buffer[offset + 1];  // G
            byte b = buffer[offset + 2];  // B
            byte a = buffer[offset + 3];  // A

            targetData[resultOffset + 0] = a;   // A
            targetData[resultOffset + 1] = b;   // B
            targetData[resultOffset + 2] = g;   // G
            targetData[resultOffset + 3] = r;   // R
        }
    }
}
