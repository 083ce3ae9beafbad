package com.belvovio.metadata.internal.mime.internal.colorconverters;

import com.belvovio.metadata.internal.mime.internal.colorspaces.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.mime.internal.pixels.PixelSink;

/**
 * Represents converter for <strong>ARGB</strong> to <strong>RGB</strong> component format.
 */
public class ArgbToRgbConverter extends ColorConverter {
    //  Constructors
    /**
     * Initializes a new instance of the {@link ArgbToRgbConverter} class.
     *
     * @param sink The pixel stream.
     */
    public ArgbToRgbConverter(PixelSink sink) {
        this.sink = sink;
        pixelFormat = PixelFormat.getRgb();
    }

    //  Methods
    @Override
    protected void convert(int[] input, byte[] output) {
        // Three output bytes per pixel in R, G, B order; the high (alpha) byte is discarded
        // without blending.
        int index = 0;
        for (int offset = 0; offset < input.length; offset++) {
            int pixel = input[offset];
            byte r = (byte) ((pixel >> 16) & 0xff);
            byte g = (byte) ((pixel >> 8) & 0xff);
            byte b = (byte) (pixel & 0xff);

            output[index++] = r;
            output[index++] = g;
            output[index++] = b;
        }
    }
}
