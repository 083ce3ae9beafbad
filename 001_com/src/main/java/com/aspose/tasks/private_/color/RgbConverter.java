/*
 * Emits plain three-byte RGB, dropping alpha from ARGB ints and copying byte input through
 * unchanged.
 */
package com.aspose.tasks.private_.color;

import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.pixel.PixelSink;

public class RgbConverter extends ColorConverter {
    public RgbConverter(PixelSink sink) {
        this.sink = sink;
        this.colorSpace = PixelFormat2.getRgb();
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        // Throws IndexOutOfBoundsException if output is shorter than input.
        System.arraycopy(input,0,output,0,input.length);
    }

    @Override
    protected byte[] packArgb(int[] pixels) {
        // Three bytes per pixel in red, green, blue order; 0x80FF8000 gives 0xFF, 0x80, 0x00.
        byte[] bytes = new byte[pixels.length*3];
        int pos = 0;
        for (int k = 0; k < pixels.length; ++k) {
            final int argb = pixels[k];
            bytes[pos++] = (byte)(argb >> 16 & 0xFF);
            bytes[pos++] = (byte)(argb >> 8 & 0xFF);
            bytes[pos++] = (byte)(argb & 0xFF);
        }
        return bytes;
    }
}
