/*
 * Copies packed RGB ints into a byte array as three bytes per pixel in R, G, B order, dropping the
 * top byte of each int.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.PixelConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;

public class RgbPassthroughConverter extends PixelConverter {
    public RgbPassthroughConverter(PixelSink sink)
    {
        this.sink = sink;
        this.channelLayout = ChannelLayout.rgb();
    }

    @Override
    protected void convert(int[] ints, byte[] to) {
        byte r, g, b;

        // to must hold at least 3 * ints.length bytes; nothing checks this, so a shorter array
        // throws ArrayIndexOutOfBoundsException after the earlier pixels are already written.
        int pos = 0;
        for(int i = 0; i < ints.length; i++) {
            int color = ints[i];

            r = (byte)((color >> 16) & 0xFF);
            g = (byte)((color >> 8) & 0xFF);
            b = (byte)((color) & 0xFF);

            to[pos++] = r;
            to[pos++] = g;
            to[pos++] = b;
        }
    }
}
