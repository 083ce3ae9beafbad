/*
 * Stores each pixel as one 8-bit luma byte using the weights 0.299, 0.587 and 0.114.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelwriters;

import com.belvovio.metadata.internal.imaging.engine.core.Image3;
import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.Stream2;

public class GrayPixelWriter extends BasePixelWriter {
    public GrayPixelWriter(Stream2 stream, Image3 image, ImageOptions options) {
        super(stream, image, options);
    }

    @Override
    protected int getChannelCount() {
        return 1;
    }

    @Override
    protected void writePixel(int index, byte red, byte green, byte blue, byte[] buffer) {
        // One byte per pixel means the pixel index is also the byte index. For example, pure red
        // 255 gives 76.245 before ColorMath.toByte.
        buffer[index] = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.toByte((((red & 255) * 0.299d) + ((green & 255) * 0.587d)) + ((blue & 255) * 0.114d));
    }
}
