package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sink.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorConverter;

/**
 * Passthrough RGB->RGB24 color converter.
 */
public class RgbPassthroughConverter extends ColorConverter {
    /**
     * Initializes a new instance of the <see cref="RgbPassthroughConverter"/> class.
     *
     * @param sink Pixel sink.
     */
    public RgbPassthroughConverter(PixelSink2 sink) {
        this.sink = sink;
        this.outputFormat = PixelFormat2.rgb24Bpp();
    }

    /**
     * Converts ARGB row into destination pixel format.
     *
     * @param source      Source ARGB row.
     * @param destination Destination byte array.
     */
    @Override
    protected void convert(int[] source, byte[] destination) {
        // Each pixel writes 3 bytes in R, G, B order and drops alpha. The destination must hold at
        // least 3 times source.length bytes.
        int sourceIndex = 0;
        int destinationIndex = 0;
        while (sourceIndex < source.length) {
            byte r = (byte) ((source[sourceIndex] >> 16) & 0xFF);
            byte g = (byte) ((source[sourceIndex] >> 8) & 0xFF);
            byte b = (byte) ((source[sourceIndex] >> 0) & 0xFF);
            destination[destinationIndex++] = r;
            destination[destinationIndex++] = g;
            destination[destinationIndex++] = b;
            sourceIndex++;
        }
    }
}
