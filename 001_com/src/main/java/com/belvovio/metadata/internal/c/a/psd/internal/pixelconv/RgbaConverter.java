/*
 * Reorders each ARGB pixel into four bytes: red, green, blue, alpha.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconv;

import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;

/**
 * ARGB to RGBA converter.
 */
public class RgbaConverter extends PixelConverter {

    public RgbaConverter(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] convert(int[] pixels) {
        byte[] bytes = new byte[pixels.length * 4];
        int out = 0;

        for (int p = 0; p < pixels.length; p++) {
            int pixel = pixels[p];

            // Alpha moves from the top byte to the last slot; the order of the stores does not
            // matter since the indices differ. E.g. 0x80112233 yields 0x11, 0x22, 0x33, 0x80.
            bytes[out + 3] = (byte) ((pixel >> 24) & 0xFF);
            bytes[out] = (byte) ((pixel >> 16) & 0xFF);
            bytes[out + 1] = (byte) ((pixel >> 8) & 0xFF);
            bytes[out + 2] = (byte) (pixel & 0xFF);

            out += 4;
        }

        return bytes;
    }


}
