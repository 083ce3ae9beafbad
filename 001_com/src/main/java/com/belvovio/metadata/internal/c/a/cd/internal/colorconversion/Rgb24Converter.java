/*
 * Passes RGB24 data through unchanged for byte input and unpacks packed ints into R,G,B byte
 * triples.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.jpeg.codec.JpegColorCodec;

/**
 * Identity converter for RGB24 color space.
 */
public class Rgb24Converter extends JpegColorCodec {
    /**
     * @param decoder
     *            Decoded RGB image.
     */
    public Rgb24Converter(ImageDecodeOptions decoder) {
        this.delegate = decoder;
        this.colorFormat = ColorType.rgb24();
    }

    @Override
    protected void convert(byte[] source, byte[] destination) {
        // Copies source.length bytes, so destination must be at least as long as source.
        System.arraycopy(source, 0, destination, 0, source.length);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        // Three bytes per pixel in R,G,B order. Bits 24-31 of each packed int are dropped.
        byte[] buffer = new byte[pixels.length * 3];
        int offset = 0;
        int idx = 0;

        while (idx < pixels.length) {
            int pixel = pixels[idx];
            buffer[offset++] = (byte) ((pixel >> 16) & 0xFF);
            buffer[offset++] = (byte) ((pixel >> 8) & 0xFF);
            buffer[offset++] = (byte) (pixel & 0xFF);
            idx++;
        }

        return buffer;
    }
}
