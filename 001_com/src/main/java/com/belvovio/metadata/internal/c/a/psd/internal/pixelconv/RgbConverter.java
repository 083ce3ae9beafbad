/*
 * Drops alpha from each ARGB pixel and writes red, green and blue as three bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconv;

import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;

/**
 * ARGB to RGB converter.
 */
public class RgbConverter extends PixelConverter {

    public RgbConverter(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] convert(int[] pixels) {
        // Three bytes per pixel, so the output is three times the pixel count.
        byte[] bytes = new byte[pixels.length * 3];
        int out = 0;

        for (int p = 0; p < pixels.length; p++) {
            int pixel = pixels[p];

            // E.g. 0x80112233 yields 0x11, 0x22, 0x33.
            bytes[out] = (byte) ((pixel >> 16) & 0xFF);
            bytes[out + 1] = (byte) ((pixel >> 8) & 0xFF);
            bytes[out + 2] = (byte) (pixel & 0xFF);

            out += 3;
        }

        return bytes;
    }
}
