/*
 * Turns gray-plus-alpha rows into four-byte pixels in a byte-backed target, copying the gray
 * sample into all three color slots. convertImage reads rows as int samples, and encodeRow writes
 * each one at the offset given by its row number.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/// <summary>
/// Converts 16-bpp grayscale + alpha into 32-bpp ARGB.
/// </summary>
public class GrayAlpha16Converter extends ScanlineConverter {

    public GrayAlpha16Converter(PngImageReader source, BufferedImage target) {
        super(source, target);
    }

    @Deprecated
    @Override
    protected void decodeRow(ImageRow row, int[] outputScanline) {

        for (int i = 0; i < outputScanline.length; ++i) {
            // Source pixels are channels samples apart; gray comes first and alpha second, and
            // alpha is shifted into the top byte.
            int offset = i * this.source.imageInfo.channels;
            int value = row.samples[offset];

            outputScanline[i] = row.samples[offset + 1] << 24 | value << 16 | value << 8 | value;
        }
    }

    @Override
    public void convertImage() {

        int height = source.imageInfo.height;

        for (int rowNum = 0; rowNum < height; rowNum++) {
            encodeRow(source.readRowInt(rowNum), target);
        }
    }

    @Override
    protected void encodeRow(ImageRow row, BufferedImage target) {
        byte[] targetData = ((DataBufferByte) target.getRaster().getDataBuffer()).getData();

        int scanlineOffset = row.getRowNumber();
        int rowOffset = scanlineOffset * source.imageInfo.width * 4;

        int width = source.imageInfo.width;

        for (int i = 0; i < width; i++) {
            int resultOffset = rowOffset + (i << 2);
            // With two samples per pixel, pixel i's gray is at sample 2i and its alpha at 2i + 1;
            // the byte casts keep only the low 8 bits of each sample.
            int pixel = i << 1;

            byte gray = (byte) row.samples[pixel + 0];
            byte alpha = (byte) row.samples[pixel + 1];

            targetData[resultOffset + 0] = alpha;   // A
            targetData[resultOffset + 1] = gray;    // B
            targetData[resultOffset + 2] = gray;    // G
            targetData[resultOffset + 3] = gray;    // R
        }
    }
}
