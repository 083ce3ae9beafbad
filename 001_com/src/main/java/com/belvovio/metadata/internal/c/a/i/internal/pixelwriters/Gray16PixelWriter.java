/*
 * Stores each pixel as a 16-bit luma value in two bytes, low byte first, for BasePixelWriter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelwriters;

import com.belvovio.metadata.internal.imaging.engine.core.Image3;
import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.Stream2;

public class Gray16PixelWriter extends BasePixelWriter {
    public Gray16PixelWriter(Stream2 stream, Image3 image, ImageOptions options) {
        super(stream, image, options);
    }

    @Override
    protected int getChannelCount() {
        return 2;
    }

    @Override
    protected void writePixel(int index, byte red, byte green, byte blue, byte[] buffer) {
        // Each pixel takes two bytes, so pixel index 3 starts at byte 6.
        int offset = index * getChannelCount();
        // luminance scaled from 8 to 16 bits, stored low byte first
        int gray = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.toInt(((((red & 255) * 0.299d) + ((green & 255) * 0.587d)) + ((blue & 255) * 0.114d)) * 257.0d + 0.5d);
        // For white, the luma is 255, and 255 × 257 = 65535 before the 0.5 rounding term, giving
        // bytes 0xFF, 0xFF.
        buffer[offset] = (byte) ((65535 & gray) & 255);
        // The high byte comes second. Masking to 16 bits first keeps higher bits out of it.
        buffer[offset + 1] = (byte) ((gray & 65535) >> 8);
    }
}
