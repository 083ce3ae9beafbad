/*
 * Stores each pixel unchanged as three bytes in red, green, blue order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelwriters;

import com.belvovio.metadata.internal.imaging.engine.core.Image3;
import com.belvovio.metadata.internal.imaging.engine.core.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.Stream2;

public class RgbPixelWriter extends BasePixelWriter {
    public RgbPixelWriter(Stream2 stream, Image3 image, ImageOptions options) {
        super(stream, image, options);
    }

    @Override
    protected int getChannelCount() {
        return 3;
    }

    @Override
    protected void writePixel(int index, byte red, byte green, byte blue, byte[] buffer) {
        // Each pixel takes three bytes, so pixel index 2 starts at byte 6.
        int offset = index * getChannelCount();
        buffer[offset] = red;
        buffer[offset + 1] = green;
        buffer[offset + 2] = blue;
    }
}
