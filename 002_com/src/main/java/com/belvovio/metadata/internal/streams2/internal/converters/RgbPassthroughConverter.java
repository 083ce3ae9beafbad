/*
 * Unpacks each packed RGB int into three bytes, in red, green, blue order, for an RGB-format JPEG
 * writer, and drops the top byte.
 */
package com.belvovio.metadata.internal.streams2.internal.converters;

import com.belvovio.metadata.internal.streams2.internal.output.ImageTarget;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegPixelWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbPassthroughConverter extends JpegPixelWriter {
    public RgbPassthroughConverter(ImageTarget output) {
        this.output = output;
        this.pixelFormat = ColorModel2.getRgb();
    }

    @Override
    protected void convertToBytes(int[] colors, byte[] data) {
        int i = 0;
        for (int col : colors) {
            byte r = (byte) ((col >> 16) & 0xff);
            byte g = (byte) ((col >> 8) & 0xff);
            byte b = (byte) (col & 0xff);
            // Three bytes are written per pixel, so data needs room for three times colors.length;
            // any extra room is left untouched.
            data[i++] = r;
            data[i++] = g;
            data[i++] = b;
        }
    }
}
