/*
 * Copies packed pixels into three bytes each, in red, green, blue order, and drops bits 24-31. The
 * constructor sets the inherited sink and the RGB pixel format.
 */
package com.aspose.tasks.private_.colorspace;

import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.jpeg4.LayoutOptions;
import com.aspose.tasks.private_.sink.PixelSink;

/**
 * Simple RGB encoder
 */
public class RgbEncoder extends LayoutOptions {

    public RgbEncoder(PixelSink pixelSink) {
        super();

        this.pixelSink = pixelSink;

        this.pixelFormat = PixelFormat2.rgb();
    }

    @Override
    protected byte[] encode(int[] pixels) {
        byte[] res = new byte[pixels.length * 3];

    	int l = 0;
        for (int src : pixels) {
            // Each masked value is 0..255, so the byte cast only changes how values above 127 are
            // signed.
            res[l++] = (byte) (src >> 16 & 0xFF);
            res[l++] = (byte) (src >> 8 & 0xFF);
            res[l++] = (byte) (src & 0xFF);
        }

        return res;
    }
}
