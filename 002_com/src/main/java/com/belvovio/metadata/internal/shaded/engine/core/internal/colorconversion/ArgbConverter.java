/*
 * Unpacks 32-bit ARGB pixels into a byte stream for the sink given to the constructor, keeping all
 * four channels in alpha, red, green, blue order; the colour model is whichever one the caller
 * supplies.
 */
package com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion;

import com.belvovio.metadata.internal.shaded.engine.core.internal.sinks.PixelDataSink;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;

public class ArgbConverter extends ColorConverter {
    public ArgbConverter(PixelDataSink target, ColorModel2 model) {
        source = target;
        colorModel = model;
    }

    @Override
    protected void decode(byte[] input, byte[] output) {
    }

    @Override
    protected byte[] encode(int[] pixels) {
        // Four output bytes per input pixel, so 0x80FF0000 becomes 0x80, 0xFF, 0x00, 0x00; the &
        // 255 after each shift keeps the sign extension of >> out of the alpha byte.
        byte[] array = new byte[(pixels.length * 4)];
        int i = 0;
        int j = 0;
        while (i < pixels.length) {
            int pixel = pixels[i];
            byte alpha = (byte) ((pixel >> 24) & 255);
            byte red = (byte) ((pixel >> 16) & 255);
            byte green = (byte) ((pixel >> 8) & 255);
            byte blue = (byte) (pixel & 255);
            array[j++] = alpha;
            array[j++] = red;
            array[j++] = green;
            array[j++] = blue;
            i++;
        }
        return array;
    }
}
