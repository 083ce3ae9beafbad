/*
 * Copies the single luma band into the image's byte buffer, one byte per pixel.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Copies grayscale samples directly into the output image.
 */
public class GrayscaleConverter extends ColorConverter {

    public GrayscaleConverter(int width, int height, BufferedImage input) {
        super(width, height, input);
    }

    @Override
    protected void convertRows(byte[][] bands, int chroma_width) {
        int in = 0;
        int out = 0;

        byte[] dest = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        // Without row padding, the band is copied in one call of dest.length bytes, so bands[0]
        // must be at least that long.
        if (chroma_width == this.width) {
            System.arraycopy(bands[0], 0, dest, 0, dest.length);
        } else {
            for (int y = 0; y < this.height; y++) {
                // Padded rows are copied width bytes at a time, and then in jumps over the
                // chroma_width minus width padding.
                System.arraycopy(bands[0], in, dest, out, this.width);

                in += this.width;
                out += this.width;
                in += chroma_width - this.width;
            }
        }
    }
}
