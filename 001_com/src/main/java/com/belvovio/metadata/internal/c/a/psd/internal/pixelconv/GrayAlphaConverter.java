package com.belvovio.metadata.internal.c.a.psd.internal.pixelconv;

import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.codec.formats.psd.internal.pipeline.PixelSink;

/**
 * ARGB to GA converter.
 */
public class GrayAlphaConverter extends PixelConverter {

    public GrayAlphaConverter(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] convert(int[] pixels) {
        // Two bytes per pixel: gray, then alpha.
        byte[] bytes = new byte[pixels.length * 2];
        int out = 0;

        for (int p = 0; p < pixels.length; p++) {
            int pixel = pixels[p];
            int alpha = ((pixel >> 24) & 0xFF);

            // The weights sum to 1.0 and 0.5 is added so the int cast rounds; white gives 255.
            // The clamp keeps the value in 0 to 255.
            bytes[out] = (byte) (int) MathHelper.max(
                    0.0,
                    MathHelper.min(
                            255.0,
                            0.21 * ((pixel >> 16) & 0xFF) + 0.72 * ((pixel >> 8) & 0xFF) + 0.07 * (pixel & 0xFF) + 0.5
                    )
            );

            bytes[out + 1] = (byte) alpha;

            out += 2;
        }

        return bytes;
    }
}
