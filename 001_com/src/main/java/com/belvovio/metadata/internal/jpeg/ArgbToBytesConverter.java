package com.belvovio.metadata.internal.jpeg;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelWriter;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.jpeg.PixelCodec;

/**
 * Internal class that transform tiled decoded pixel data to bytes array.
 */
class ArgbToBytesConverter extends PixelCodec {

    /**
     * Stores the writer and format in fields inherited from PixelCodec.
     */
    public ArgbToBytesConverter(PixelWriter target, Brush format) {
        this.target = target;
        this.format = format;
    }

    /**
     * Pack pixels to bytes.
     * @param pixels Array of int pixel values.
     * @param data Output byte array.
     */
    @Override
    protected void packPixels(int[] pixels, byte[] data) {
        // Byte order is A,R,G,B per pixel, the order ArgbPixelDecoder reads; data must hold 4
        // bytes per pixel, e.g. 0x80FF0010 gives 80,FF,00,10.
        int i = 0;
        for (int p = 0; p < pixels.length; p++) {
            byte a = (byte)((pixels[p] >> 24) & 0xFF);
            byte r = (byte)((pixels[p] >> 16) & 0xFF);
            byte g = (byte)((pixels[p] >> 8) & 0xFF);
            byte b = (byte)((pixels[p] >> 0) & 0xFF);

            data[i++] = a;
            data[i++] = r;
            data[i++] = g;
            data[i++] = b;
        }
    }
}
