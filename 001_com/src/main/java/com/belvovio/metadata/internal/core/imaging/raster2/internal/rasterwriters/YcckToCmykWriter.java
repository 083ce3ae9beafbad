/*
 * Converts four planes into three bytes per pixel. It inverts each sample, applies YCbCr-to-RGB
 * arithmetic to the first three and complements the result. Then it passes those three values,
 * with the inverted fourth plane, through a color transform initialised from the print profile and
 * then the source profile. Unsupported profiles fall back to the default primary and secondary
 * profiles.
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
 * The Class YcckToCmykWriter.
 */
public class YcckToCmykWriter extends RasterWriter {
    /**
     * The converter.
     */
    protected TransformBase converter;

    /**
     * Instantiates a new ycck to cmyk writer.
     *
     * @param width   the width
     * @param height  the height
     * @param print   the print
     * @param source  the source
     * @param image   the image
     */
    public YcckToCmykWriter(int width, int height, ImageOutput print, ImageOutput source,
                            BufferedImage image) {
        super(width, height, image);
        this.converter = new TransformCache();

        try {
            this.converter.init(print.getProfile());
        } catch (UnsupportedColorSpaceException ex) {
            this.converter.init(ImageDefaults.getPrimaryProfile().getStream());
        }

        // The source profile is initialised second, after the print profile, matching
        // CmykToRgbWriter.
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
        int ch = 4;
        int hc = 3;
        int inputIndex = 0;
        int outputIndex = 0;
        double r;
        double g;
        double b;
        double a;
        double[] q = new double[hc];
        double[] k = new double[ch];

        byte[] pixels = ((DataBufferByte) this.image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < this.height; i++) {
            for (int j = 0; j < this.width; j++) {
                // Each sample is inverted first, so 200 becomes 55.
                int rb = 0xFF - (buffer[0][inputIndex] & 0xFF);
                int gb = 0xFF - (buffer[1][inputIndex] & 0xFF);
                int cb = 0xFF - (buffer[2][inputIndex] & 0xFF);
                int kb = 0xFF - (buffer[3][inputIndex] & 0xFF);

                // 179.456 is 1.402 × 128, which centres plane 2 on 128. With rb 100 and cb 128,
                // the bracket is 100, so r is 155. The result is not limited to the range 0 to
                // 255.
                r = 0xFF
                        - (rb + cb * 1.402d - 179.456d);
                // 135.45984 is (0.34414 + 0.71414) × 128, so with gb and cb at 128 the bracket
                // reduces to rb.
                g = 0xFF
                        - (rb + gb * -0.34414d + cb * -0.71414d + 135.45984d);
                // 226.816 is 1.7718 × 128, which centres plane 1.
                b = 0xFF - (rb + gb * 1.7718d - 226.816d);
                // The fourth value is the inverted fourth plane, with no further arithmetic.
                a = kb;

                // All four values are divided by 255 before conversion, as the transform takes
                // fractions.
                k[0] = r / 255d;
                k[1] = g / 255d;
                k[2] = b / 255d;
                k[3] = a / 255d;

                this.converter.convert(k, q);

                for (int v = 0; v < hc; v++) {
                    // The three outputs are scaled by 255 and truncated to bytes.
                    pixels[outputIndex++] = (byte) (q[v] * 255);
                }

                inputIndex++;
            }

            // The row padding of step − width samples is skipped.
            inputIndex += step - this.width;
        }
    }
}
