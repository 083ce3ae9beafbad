/*
 * Converts packed RGB ints to four bytes per pixel with plain arithmetic CMYK. Each component
 * starts as 1 minus its channel, the shared part is pulled out as k, and every output byte is
 * stored inverted, so 255 means a zero component. to needs at least 4 * ints.length bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.PixelConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;

public class RgbToCmykConverter extends PixelConverter {
    public RgbToCmykConverter(PixelSink sink)
    {
        this.sink = sink;
        this.channelLayout = ChannelLayout.cmyk();
    }

    @Override
    protected void convert(int[] ints, byte[] to) {
        byte r, g, b;
        double c, m, y, k;
        int pos = 0;
        for(int i = 0; i < ints.length; i++) {
            int color = ints[i];

            r = (byte)((color >> 16) & 0xFF);
            g = (byte)((color >> 8) & 0xFF);
            b = (byte)((color) & 0xFF);

            c = 1 - (r & 0xFF) / (255.0);
            m = 1 - (g & 0xFF) / (255.0);
            y = 1 - (b & 0xFF) / (255.0);

            // check for black pixel
            k = MathUtil.min(MathUtil.min(MathUtil.min(1, c),m),y);

            // The 0.001 tolerance treats near-black as black and keeps 1 - k away from zero in the
            // division below; pure black (0,0,0) gives k = 1 and writes 0, 0, 0, 0.
            if (MathUtil.abs(k - 1) < 0.001)
            {
                c = 0;
                m = 0;
                y = 0;
            }
            else
            {
                c = (c - k) / (1 - k);
                m = (m - k) / (1 - k);
                y = (y - k) / (1 - k);
            }



            // Example: pure red (255,0,0) gives c = 0, m = y = 1, k = 0, so the bytes written are
            // 255, 0, 0, 255, with the cast storing 255 as 0xFF.
            to[pos++] =  (byte)MathUtil.max(0, MathUtil.min(255, 255 * (1 - c) * (1 - k)));
            to[pos++] =  (byte)MathUtil.max(0, MathUtil.min(255, 255 * (1 - m) * (1 - k)));
            to[pos++] =  (byte)MathUtil.max(0, MathUtil.min(255, 255 * (1 - y) * (1 - k)));
            to[pos++] =  (byte)MathUtil.max(0,  MathUtil.min(255, 255 * (1 - k)));
        }

    }
}
