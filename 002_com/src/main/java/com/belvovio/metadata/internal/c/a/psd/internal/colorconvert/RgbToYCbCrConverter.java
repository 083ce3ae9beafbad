/*
 * Converts packed RGB ints to three bytes per pixel (Y, Cb, Cr) with integer table lookups. The
 * constructor precomputes per-channel products in 16.16 fixed point. convert adds three entries
 * per output byte and shifts the sum down by 16.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.PixelConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;

public class RgbToYCbCrConverter extends PixelConverter {

    private final int[] yCbCrTable;

    public RgbToYCbCrConverter(PixelSink sink)
    {
        this.sink = sink;
        this.channelLayout = ChannelLayout.yCbCr();
        // Slices 0x000-0x2FF hold the luma weights, 0x300-0x4FF the negative Cb weights for R and
        // G, 0x500 the 0.5 weight plus 128 << 16 (0x800000) and a just-under-half rounding term,
        // and 0x600-0x7FF the negative Cr weights for G and B.
        yCbCrTable = new int[256 * 8];
        int i;
        // Create and fill YCbCr conversion table.

        for (i = 0; i <= 0xFF; i++)
        {
            yCbCrTable[i + 0x000] = (int) (0.299*65536.0 + 0.5)* i;
            yCbCrTable[i + 0x100] = (int) (0.587*65536.0 + 0.5)*i;
            yCbCrTable[i + 0x200] = (int) (0.114*65536.0 + 0.5)*i + 0x8000;
            yCbCrTable[i + 0x300] = -(int) (0.16874*65536.0 + 0.5)*i;
            yCbCrTable[i + 0x400] = -(int) (0.33126*65536.0 + 0.5)*i;
            yCbCrTable[i + 0x500] = (int) (0.5*65536.0 + 0.5)*i + 0x800000 + 0x8000 -1;
            yCbCrTable[i + 0x600] = -(int) (0.41869*65536.0 + 0.5)*i;
            yCbCrTable[i + 0x700] = -(int) (0.08131*65536.0 + 0.5)*i;
        }
    }


    @Override
    protected void convert(int[] ints, byte[] to) {
        // Exactly three output bytes per pixel are required; any other length is rejected before
        // anything is written.
        if(ints.length * 3 != to.length)
            throw new IllegalArgumentException("Cannot convert colors.");

        byte r, g, b;
        int pos = 0;
        for(int i = 0; i < ints.length; i++) {
            int color = ints[i];

            r = (byte)((color >> 16) & 0xFF);
            g = (byte)((color >> 8) & 0xFF);
            b = (byte)((color) & 0xFF);

            to[pos++] = (byte)((yCbCrTable[0x000 + (r & 0xFF)] + yCbCrTable[0x100 + (g & 0xFF)] + yCbCrTable[0x200 + (b & 0xFF)]) >> 16);
            // The 0x500 slice serves both as B's Cb term here and as R's Cr term on the next line,
            // since both weights are 0.5. For white the weights cancel (-11059 - 21709 + 32768 =
            // 0), leaving 0x807FFF >> 16 = 128.
            to[pos++] = (byte)((yCbCrTable[0x300 + (r & 0xFF)] + yCbCrTable[0x400 + (g & 0xFF)] + yCbCrTable[0x500 + (b & 0xFF)]) >> 16);
            to[pos++] = (byte)((yCbCrTable[0x500 + (r & 0xFF)] + yCbCrTable[0x600 + (g & 0xFF)] + yCbCrTable[0x700 + (b & 0xFF)]) >> 16);
        }
    }
}
