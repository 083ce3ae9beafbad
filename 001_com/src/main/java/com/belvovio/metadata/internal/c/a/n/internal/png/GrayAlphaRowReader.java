/*
 * Turns each row of interleaved gray and alpha samples into packed ARGB ints, copying the gray
 * value into red, green and blue.
 */
package com.belvovio.metadata.internal.c.a.n.internal.png;

import com.belvovio.metadata.internal.core.lib.imaging.internal.pngreader.PixelRow;
import com.belvovio.metadata.internal.core.lib.imaging.internal.pngreader.PixelSource;

import java.awt.image.BufferedImage;

/**
 * GreyScale with Alpha row reader.
 */
class GrayAlphaRowReader extends PixelRowReader {

    GrayAlphaRowReader(PixelSource source, BufferedImage image) {
        super(source, image);
    }

    @Override
    protected void convertRow(PixelRow row, int[] pixels) {
        for (int pos = 0, i = 0; i < pixels.length; i++) {
            // Pixel i starts at i times the channel count: with two channels, pixel 3 reads gray
            // at 6 and alpha at 7. The packing stays byte-aligned only when both samples are at
            // most 255.
            pos = i * source.info.channels;
            int gray = row.values[pos];
            int alpha = row.values[pos + 1];
            pixels[i] = (alpha << 24) | (gray << 16) | (gray << 8) | gray;
        }
    }
}
