/*
 * Converts four separate 8-bit planes into three interleaved bytes per pixel, written into the
 * image's byte buffer. A color transform does the per-pixel work, and it is initialised from the
 * print profile and then the source profile.
 */
package com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters;

import com.belvovio.metadata.internal.core.imaging.raster2.internal.buffers.ImageDefaults;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.buffers.ImageOutput;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.structs.TransformBase;
import com.belvovio.metadata.internal.structs.TransformCache;
import com.belvovio.metadata.internal.core.imaging.raster2.internal.structs.UnsupportedColorSpaceException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * The Class CmykToRgbWriter.
 */
public class CmykToRgbWriter extends RasterWriter {
    /**
     * The converter.
     */
    protected TransformBase converter;

    /**
     * Instantiates a new cmyk to rgb writer.
     *
     * @param width   the width
     * @param height  the height
     * @param print   the print
     * @param source  the source
     * @param image   the image
     */
    public CmykToRgbWriter(int width, int height, ImageOutput print, ImageOutput source,
                           BufferedImage image) {
        super(width, height, image);
        // The two init calls run in this order. If either profile throws
        // UnsupportedColorSpaceException, the default primary or secondary profile is used in its
        // place.
        this.converter = new TransformCache();

        try {
            this.converter.init(print.getProfile());
        } catch (UnsupportedColorSpaceException ex) {
            this.converter.init(ImageDefaults.getPrimaryProfile().getStream());
        }
        try {
            this.converter.init(source.getProfile());
        } catch (UnsupportedColorSpaceException ex) {
            this.converter.init(ImageDefaults.getSecondaryProfile().getStream());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.belvovio.metadata.internal.core.imaging.raster2.internal.rasterwriters.
     * RasterWriter#writeRows(byte[][], int)
     */
    @Override
    protected void writeRows(byte[][] buffer, int step) {
        // Four input planes per pixel feed three output bytes.
        int ch = 4;
        int hc = 3;
        int inputIndex = 0;
        int outputIndex = 0;
        double[] q = new double[hc];
        double[] k = new double[ch];

        // The image must be backed by a DataBufferByte with at least width × height × 3 bytes, or
        // this throws.
        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                for (int c = 0; c < ch; c++) {
                    // Each unsigned sample is scaled to the range 0 to 1, so 0x80 becomes 128 /
                    // 255, about 0.502.
                    k[c] = (buffer[c][inputIndex] & 0xFF) / 255d;
                }

                this.converter.convert(k, q);

                for (int v = 0; v < hc; v++) {
                    // Results are scaled by 255 and truncated, so 0.5 gives 127.
                    pixels[outputIndex++] = (byte) (q[v] * 255);
                }

                inputIndex++;
            }

            // step is the input row stride in samples, so after each row the padding is skipped.
            // For example, a step of 104 with a width of 100 skips 4.
            inputIndex += step - this.width;
        }
    }
}
