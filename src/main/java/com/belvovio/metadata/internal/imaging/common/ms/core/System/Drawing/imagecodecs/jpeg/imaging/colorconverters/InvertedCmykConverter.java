/*
 * Writes four bytes per pixel into the image's byte buffer, each the inverse of the matching band
 * sample, walking band rows of chroma_width samples.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Inverts four channel samples and writes them into a four band
 * BufferedImage.
 */
public class InvertedCmykConverter extends ColorConverter {

    public InvertedCmykConverter(int width, int height, BufferedImage input) {
        super(width, height, input);
    }

    @Override
    protected void convertRows(byte[][] bands, int chroma_width) {
        int in = 0;
        int out = 0;

        byte[] dest = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        // The output has no row padding: out grows by exactly 4*width per row.
        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                // 0xff minus the masked byte flips every bit, so 0x00 becomes 0xFF and 0x40
                // becomes 0xBF. Band order is kept.
                dest[out++] = (byte) (0xff - (bands[0][in] & 0xff));
                dest[out++] = (byte) (0xff - (bands[1][in] & 0xff));
                dest[out++] = (byte) (0xff - (bands[2][in] & 0xff));
                dest[out++] = (byte) (0xff - (bands[3][in] & 0xff));
                in += 1;
            }
            in += chroma_width - this.width;
        }
    }
}
