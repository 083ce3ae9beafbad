/*
 * PixelPacker that splits each packed 32-bit int pixel into four bytes, top byte first, keeping
 * the sink and color model in inherited fields.
 */
package com.belvovio.metadata.internal.psd.internal.jpeg;

import com.belvovio.metadata.internal.codec.psd.internal.buffers.ColorModel2;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelPacker;
import com.belvovio.metadata.internal.c.a.psd.internal.sinks.PixelSink;

class IntToByteConverter extends PixelPacker {
    public IntToByteConverter(PixelSink sink, ColorModel2 colorModel) {
        this.sink = sink;
        this.colorModel = colorModel;
    }

    @Override
    protected void pack(int[] source, byte[] destination) {
        int destOffset = 0;
        // destination must hold four bytes per source int; e.g. 0x80FF0000 becomes the bytes 0x80,
        // 0xFF, 0x00, 0x00.
        for (int i = 0; i < source.length; i++) {
            int value = source[i];
            byte a = (byte) ((value >> 24) & 0xff);
            byte r = (byte) ((value >> 16) & 0xff);
            byte g = (byte) ((value >> 8) & 0xff);
            byte b = (byte) (value & 0xff);
            destination[destOffset++] = a;
            destination[destOffset++] = r;
            destination[destOffset++] = g;
            destination[destOffset++] = b;
        }
    }
}
