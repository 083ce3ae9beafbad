/*
 * Unpacks each ARGB int into three bytes in red, green, blue order and drops alpha, so the output
 * is three times the pixel count.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.convert;

import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;

public class RgbConverter extends PixelConverter {

    public RgbConverter(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        byte[] data = new byte[pixels.length * 3];
        for (int i = 0, position = 0; i < pixels.length; i++, position += 3) {
            int color = pixels[i];

            // For example, 0x80FF4010 becomes the bytes FF 40 10.
            data[position] = (byte)((color >> 16) & 0xff);
            data[position + 1] = (byte)((color >> 8) & 0xff);
            data[position + 2] = (byte)(color & 0xff);
        }

        return data;
    }

}
