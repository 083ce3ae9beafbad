/*
 * Turns each ARGB pixel into one gray byte from weighted red, green and blue, discarding alpha.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconv;

import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;

/**
 * ARGB to G converter.
 */
public class GrayConverter extends PixelConverter {

    public GrayConverter(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] convert(int[] pixels) {
        byte[] bytes = new byte[pixels.length];

        // E.g. pure red 0xFFFF0000: 0.21 * 255 + 0.5 = 54.05, stored as 54. Values above 127 wrap
        // to negative bytes with the same bits.
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];

            // Same weights and rounding as GrayAlphaConverter, so white maps to 255.
            bytes[i] = (byte) (int) MathHelper.max(
                    0.0,
                    MathHelper.min(
                            255.0,
                            0.21 * ((pixel >> 16) & 0xFF) + 0.72 * ((pixel >> 8) & 0xFF) + 0.07 * (pixel & 0xFF) + 0.5
                    )
            );
        }

        return bytes;
    }
}
