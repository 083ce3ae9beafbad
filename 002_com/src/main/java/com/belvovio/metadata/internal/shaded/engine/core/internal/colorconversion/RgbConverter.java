/*
 * Moves 24-bit RGB data to the sink unchanged: byte input is copied as it is, and packed int
 * pixels lose their top byte and are written as red, green, blue.
 */
package com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion;

import com.belvovio.metadata.internal.shaded.engine.core.internal.sinks.PixelDataSink;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;

public class RgbConverter extends ColorConverter {
    public RgbConverter(PixelDataSink target) {
        source = target;
        colorModel = ColorModel2.rgb();
    }

    @Override
    protected void decode(byte[] input, byte[] output) {
        // Output must hold at least input.length bytes; the base class sizes it as input.length /
        // 3 times the model's component count.
        System.arraycopy(input, 0, output, 0, input.length);
    }

    @Override
    protected byte[] encode(int[] pixels) {
        // Three bytes per pixel; the alpha byte is dropped.
        byte[] array = new byte[(pixels.length * 3)];
        int j = 0;
        int i = 0;
        while (i < pixels.length) {
            int pixel = pixels[i];
            array[j++] = (byte) ((pixel >> 16) & 255);
            array[j++] = (byte) ((pixel >> 8) & 255);
            array[j++] = (byte) (pixel & 255);
            i++;
        }
        return array;
    }
}
