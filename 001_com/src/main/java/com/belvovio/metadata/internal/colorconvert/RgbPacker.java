/*
 * Unpacks each packed int pixel into three bytes in red, green, blue order. Bits above the low 24,
 * such as alpha, are dropped, and the constructor sets the RGB pixel format on the inherited
 * fields.
 */
package com.belvovio.metadata.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.imaging.core.BitUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.PixelRowSink;
import com.belvovio.metadata.internal.jpeg3.JpegEncoder;

public class RgbPacker extends JpegEncoder {

    public RgbPacker(PixelRowSink sink) {
        delegate = sink;
        pixelFormat = BitUtils.rgbFormat();
    }

    @Override protected byte[] convertIndexed(int[] indexed) {
        byte[] d = new byte[indexed.length * 3];
        int di = 0;
        for (int i = 0; i < indexed.length; i++) {
            int pixel = indexed[i];
            d[di++] = (byte)(pixel >> 16 & 0xff);
            d[di++] = (byte)(pixel >> 8 & 0xff);
            d[di++] = (byte)(pixel & 0xff);
        }
        return d;
    }

}
