/*
 * Adapts PixelWriter to a PixelDataSink by packing a byte stream of four bytes per pixel into int
 * pixels before forwarding them. Only write is supported; writeWithOptions throws
 * NotImplementedException.
 */
package com.belvovio.metadata.internal.jpeg;

import com.belvovio.metadata.internal.shaded.imaging.engine.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.PixelOptions;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.common.Rectangle2;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.common.Size2;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelDataSink;
import com.belvovio.metadata.internal.shaded.imaging.engine.internal.pixels.PixelWriter;

/**
 * A class, that combines writing tiles.
 */
class ArgbPixelDecoder implements PixelWriter {
    private final PixelDataSink source;

    public ArgbPixelDecoder(PixelDataSink source) {
        this.source = source;
    }

    @Override
    public void write(Rectangle2 rect, byte[] data, Size2 size, Size2 resolution) {
        // A trailing partial pixel is rejected. A 10-byte array gives 2 pixels plus 2 leftover
        // bytes, and the loop below would then index past the end.
        if ((data.length % 4) != 0)
            throw new ArgumentException("Data must contain 4 bytes for each pixel.");

        int[] pixels = new int[data.length / 4];
        int i = 0;
        for (int p = 0; p < data.length; p += 4) {
            int a = (int)data[p] & 0xFF;
            int r = (int)data[p + 1] & 0xFF;
            int g = (int)data[p + 2] & 0xFF;
            int b = (int)data[p + 3] & 0xFF;
            // Bytes arrive in A, R, G, B order and are packed with alpha in the top byte, so bytes
            // 0x80,0x10,0x20,0x30 give 0x80102030. The & 0xFF on each byte keeps values of 0x80
            // and above from sign-extending into the other channels.
            pixels[i++] = (a << 24 | r << 16 | g << 8 | b);
        }

        source.writePixels(rect.copy(), pixels, size.copy(), resolution.copy());
    }

    @Override
    public void writeWithOptions(Rectangle2 rect, byte[] data, Size2 size, Size2 resolution, PixelOptions options) {
        throw new NotImplementedException();
    }
}
