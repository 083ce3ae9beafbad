/*
 * Unpacks each ARGB int into four bytes in red, green, blue, alpha order, moving alpha from the
 * top bits of the int to the last byte of each pixel.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.convert;

import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;

public class RgbaConverter extends PixelConverter {

    public RgbaConverter(PixelSink next) {
        super(next);
    }

    @Override
    protected byte[] convertPixels(int[] buffer) {
        byte[] data = new byte[buffer.length * 4];
        for (int i = 0, position = 0; i < buffer.length; i++, position += 4) {
            int color = buffer[i];

            // Alpha is stored first but lands at offset 3, and the order of these four stores has
            // no effect.
            data[position + 3] = (byte) ((color >> 24) & 0xff);
            data[position + 0] = (byte) ((color >> 16) & 0xff);
            data[position + 1] = (byte) ((color >> 8) & 0xff);
            data[position + 2] = (byte) (color & 0xff);
        }

        return data;
    }
}
