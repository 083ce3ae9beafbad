package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.BytePixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mathutil.MathHelper;

/**
 * Writes each pixel as a luma byte followed by its alpha byte.
 */
public class GrayAlphaWriter extends PixelWriter {

    public GrayAlphaWriter(BytePixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        // Two output bytes per pixel: luma at even offsets, alpha at the following odd offset.
        byte[] bytes = new byte[pixels.length * 2];
        int j = 0;
        for (int k = 0; k < pixels.length; k++) {
            int argb = pixels[k];
            int alpha = (argb >> 24) & 0xFF;
            // Luma weights sum to 1.0 and 0.5 is added so the cast rounds; white gives 255. The
            // clamp keeps the cast within 0..255.
            bytes[j] = (byte) MathHelper.max(0.0, MathHelper.min(255.0, ((0.21 * ((argb >> 16) & 0xFF)) + (0.72 * ((argb >> 8) & 0xFF)) + (0.07 * (argb & 0xFF)) + 0.5)));
            bytes[j + 1] = (byte) (alpha);
            j += 2;
        }
        return bytes;
    }

}
