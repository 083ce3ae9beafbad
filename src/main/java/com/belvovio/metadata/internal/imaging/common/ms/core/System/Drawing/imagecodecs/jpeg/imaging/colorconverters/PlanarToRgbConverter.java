/*
 * Interleaves three planar bands into the image's byte buffer as three bytes per pixel, in band
 * order.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Interleaves three planar bands into packed three-byte pixels, keeping the band order.
 */
public class PlanarToRgbConverter extends ColorConverter {

    public PlanarToRgbConverter(int width, int height, BufferedImage input) {
        super(width, height, input);
    }

    @Override
    protected void convertRows(byte[][] bands, int chroma_width) {
        int in = 0;
        int out = 0;

        // inData is the destination: the loop writes into the image's backing array, which must
        // hold width*height*3 bytes.
        byte[] inData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        // After copying width pixels, each row skips chroma_width minus width padding samples in
        // the bands.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                inData[out++] = bands[0][in];
                inData[out++] = bands[1][in];
                inData[out++] = bands[2][in];
                in += 1;
            }
            in += chroma_width - width;
        }
    }
}
