/*
 * Packs ARGB ints into three bytes each, red first, for a BytePixelSink.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.BytePixelSink;

/**
 * Writes each pixel as three bytes in R, G, B order, dropping alpha.
 */
public class Rgb24Writer extends PixelWriter {

    public Rgb24Writer(BytePixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] bytes = new byte[pixels.length * 3];
        int j = 0;
        for (int k = 0; k < pixels.length; k++) {
            int argb = pixels[k];
            // The alpha bits are never read, so 0x00112233 and 0xFF112233 both give bytes 11 22
            // 33, and reading them back through Rgb24Reader yields alpha 255.
            bytes[j] = (byte) ((argb >> 16) & 0xFF);
            bytes[j + 1] = (byte) ((argb >> 8) & 0xFF);
            bytes[j + 2] = (byte) (argb & 0xFF);
            j += 3;
        }
        return bytes;
    }

}
