/*
 * Packs ARGB ints into four bytes per pixel, alpha last, and forwards them to a BytePixelSink, so
 * Argb32Reader reading the same bytes returns the original ints.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.BytePixelSink;

/**
 * Writes each pixel as four bytes in R, G, B, A order.
 */
public class Argb32Writer extends PixelWriter {

    public Argb32Writer(BytePixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length * 4];
        int j = 0;
        for (int k = 0; k < pixels.length; k++) {
            int argb = pixels[k];
            // Alpha is stored after the three colour bytes, so 0x80FF0000 becomes bytes FF 00 00
            // 80.
            bytes[j + 3] = (byte) ((argb >> 24) & 0xFF);
            bytes[j] = (byte) ((argb >> 16) & 0xFF);
            bytes[j + 1] = (byte) ((argb >> 8) & 0xFF);
            bytes[j + 2] = (byte) (argb & 0xFF);
            j += 4;
        }
        return bytes;
    }
}
