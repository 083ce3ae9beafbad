/*
 * Reduces packed RGB ints to one gray byte per pixel with a fixed-point weighted sum looked up
 * from a precomputed table.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.PixelConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;

public class RgbToGrayConverter extends PixelConverter {

    private final int[] grayTable;

    public RgbToGrayConverter(PixelSink sink)
    {
        this.sink = sink;
        this.channelLayout = ChannelLayout.grayscale();
        // Eight 256-entry slices of weight * i in 16.16 fixed point; convert sums the first three,
        // and the 0x8000 added in the blue slice is one half so the final >> 16 rounds to nearest.
        grayTable = new int[256 * 8];
        // Create and fill YCbCr conversion table.

        for (int i = 0; i <= 0xFF; i++)
        {
            grayTable[i + 0x000] = (int) (0.299*65536.0 + 0.5)* i;
            grayTable[i + 0x100] = (int) (0.587*65536.0 + 0.5)*i;
            grayTable[i + 0x200] = (int) (0.114*65536.0 + 0.5)*i + 0x8000;
            grayTable[i + 0x300] = -(int) (0.16874*65536.0 + 0.5)*i;
            grayTable[i + 0x400] = -(int) (0.33126*65536.0 + 0.5)*i;
            grayTable[i + 0x500] = (int) (0.5*65536.0 + 0.5)*i + 0x800000 + 0x8000 -1;
            grayTable[i + 0x600] = -(int) (0.41869*65536.0 + 0.5)*i;
            grayTable[i + 0x700] = -(int) (0.08131*65536.0 + 0.5)*i;
        }
    }

    @Override
    protected void convert(int[] ints, byte[] to) {
        byte r, g, b;
        int pos = 0;
        for(int i = 0; i < ints.length; i++) {
            int color = ints[i];

            r = (byte)((color >> 16) & 0xFF);
            g = (byte)((color >> 8) & 0xFF);
            b = (byte)((color) & 0xFF);
            int rr = r & 0xFF;
            int gg = g & 0xFF;
            int bb = b & 0xFF;
            // The three weights sum to exactly 65536 (19595 + 38470 + 7471), so white gives (255 *
            // 65536 + 0x8000) >> 16 = 255 and no sum exceeds a byte; to needs at least ints.length
            // bytes.
            to[pos++] = (byte)((grayTable[0x000 + rr] + grayTable[0x100 + gg] + grayTable[0x200 + bb]) >> 16);
        }
    }
}
