/*
 * Reduces each ARGB pixel to one weighted luma byte for a BytePixelSink and discards alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.BytePixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mathutil.MathHelper;

/**
 * Writes each pixel as a single luma byte, clamped to 0..255.
 */
public class GrayWriter extends PixelWriter {

    public GrayWriter(BytePixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length];
        for (int j = 0; j < pixels.length; j++) {
            int argb = pixels[j];
            // The sum is truncated, not rounded, and the weights total 0.99, so white gives 252.45
            // and is stored as 252. The clamp keeps the value within 0..255 before the narrowing
            // cast.
            bytes[j] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, (0.21 * ((argb >> 16) & 0xFF)) + (0.71 * ((argb >> 8) & 0xFF)) + (0.07 * (argb & 0xFF))));
        }
        return bytes;
    }
}
