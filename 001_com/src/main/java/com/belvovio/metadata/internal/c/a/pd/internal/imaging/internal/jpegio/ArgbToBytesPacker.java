/*
 * Turns int pixels back into bytes for a PixelSink2 as a ColorConverter subclass. The constructor
 * sets the inherited sink and pixel format, and packPixels writes each int as four bytes, alpha
 * first, mirroring ArgbRowConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorConverter;

class ArgbToBytesPacker extends ColorConverter {
    public ArgbToBytesPacker(PixelSink2 sink, PixelFormat2 sourceFormat) {
        this.sink = sink;
        pixelFormat = sourceFormat;
    }

    @Override
    protected void packPixels(int[] pixels, byte[] buffer) {
        // buffer must hold at least 4 * pixels.length bytes; example: 0x80FF0000 becomes 0x80,
        // 0xFF, 0x00, 0x00.
        int index = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pix = pixels[i];
            byte A = (byte) (pix >> 24 & 0xFF);
            byte R = (byte) (pix >> 16 & 0xFF);
            byte G = (byte) (pix >> 8 & 0xFF);
            byte B = (byte) (pix & 0xFF);
            buffer[index++] = A;
            buffer[index++] = R;
            buffer[index++] = G;
            buffer[index++] = B;
        }
    }
}
