/*
 * Passes pixels on as four bytes each, alpha first, keeping whatever color space the caller chose
 * instead of fixing one itself; caching and forwarding come from ColorConverter.
 */
package com.aspose.tasks.private_.color;

import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.pixel.PixelSink;

public class ArgbConverter extends ColorConverter {
    /**
     * colorSpace must not be null, because writeBytes and scaledLength in ColorConverter call
     * getExtraBytes() on it.
     */
    public ArgbConverter(PixelSink sink, PixelFormat2 colorSpace) {
        this.sink = sink;
        this.colorSpace = colorSpace;
    }

    @Override
    protected void convertBytes(byte[] input, byte[] output) {
        //noop
    }

    @Override
    protected byte[] packArgb(int[] pixels) {
        byte[] bytes = new byte[pixels.length*4];
        int pos = 0;
        for (int k = 0; k < pixels.length; ++k) {
            final int argb =  pixels[k];
            // Each pixel gives four bytes in alpha, red, green, blue order; 0x80FF0000 becomes
            // 0x80, 0xFF, 0x00, 0x00.
            byte alpha = (byte)(argb >> 24 & 0xFF);
            byte red = (byte)(argb >> 16 & 0xFF);
            byte green = (byte)(argb >> 8 & 0xFF);
            byte blue = (byte)(argb & 0xFF);
            bytes[pos++] = alpha;
            bytes[pos++] = red;
            bytes[pos++] = green;
            bytes[pos++] = blue;
        }
        return bytes;
    }
}
