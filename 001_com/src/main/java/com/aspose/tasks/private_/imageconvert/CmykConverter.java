/*
 * Converts four-channel CMYK pixels to three-byte RGB pixels, either from interleaved rows
 * (convertRow) or from four separate planes (convertPlanes). Both paths invert each source byte
 * into a fraction, pass the four fractions to convertCmykToRgb, and scale the three results back
 * to bytes. The bytes are written in blue-green-red order when SystemFlags reports channel order
 * 1, and red-green-blue order otherwise.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.runtime.ColorRounding;
import com.aspose.tasks.private_.font2.Rectangle2;

public class CmykConverter extends PlanarConverterBase {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst,
            int dstOffset, int dstStride) {
        // Scratch arrays are reused for every pixel: convertCmykToRgb reads cmyk and fills rgb in
        // place.
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        // The per-pixel byte steps come from shared static settings, not from the call arguments,
        // so every row uses the same source and destination pixel spacing.
        int inputStride = SampleSettings.getInputStride();
        int outputStride = SystemFlags.getOutputStride();
        int srcRow = srcOffset;
        int dstRow = dstOffset;
        boolean bgrOrder = SystemFlags.getChannelOrder() == 1;

        for (int row = 0; row < height; row++) {
            int srcPixel = srcRow;
            int dstPixel = dstRow;

            for (int column = 0; column < width; column++) {
                // Source bytes are stored inverted, with 0 meaning full ink and 255 none, so a
                // byte of 64 becomes (255 - 64) / 255 ≈ 0.749. The & 0xFF first turns the signed
                // byte into 0..255.
                cmyk[0] = (255 - (src[srcPixel] & 0xFF)) / 255.0d;
                cmyk[1] = (255 - (src[srcPixel + 1] & 0xFF)) / 255.0d;
                cmyk[2] = (255 - (src[srcPixel + 2] & 0xFF)) / 255.0d;
                cmyk[3] = (255 - (src[srcPixel + 3] & 0xFF)) / 255.0d;
                convertCmykToRgb(cmyk, rgb);

                if (bgrOrder) {
                    dst[dstPixel] = ColorRounding.round(rgb[2] * 255.0d, 14);
                    dst[dstPixel + 1] = ColorRounding.round(rgb[1] * 255.0d, 14);
                    dst[dstPixel + 2] = ColorRounding.round(rgb[0] * 255.0d, 14);
                } else {
                    dst[dstPixel] = ColorRounding.round(rgb[0] * 255.0d, 14);
                    dst[dstPixel + 1] = ColorRounding.round(rgb[1] * 255.0d, 14);
                    dst[dstPixel + 2] = ColorRounding.round(rgb[2] * 255.0d, 14);
                }

                srcPixel += inputStride;
                dstPixel += outputStride;
            }

            // Source rows step by the inherited rowStride value, destination rows by dstStride.
            srcRow += rowStride;
            dstRow += dstStride;
        }
    }

    @Override
    protected void convertPlanes(Rectangle2 region, byte[][] planes, int srcOffset, int srcStride, int srcWidth,
            int height, byte[] dst, int dstOffset, int dstStride, int planeRowStride) {
        int cmykCount = 4;
        int rgbCount = 3;
        double[] cmyk = new double[cmykCount];
        double[] rgb = new double[rgbCount];
        int srcRow = srcOffset;
        int dstRow = dstOffset;
        boolean bgrOrder = SystemFlags.getChannelOrder() == 1;

        for (int row = 0; row < height; row++) {
            int dstPixel = dstRow;

            // Only columns from region's left edge up to, but not including, its right edge are
            // converted. Each plane holds one byte per pixel, so the same index reads all four
            // channels.
            for (int x = region.getLeft(); x < region.getRight(); x++) {
                int index = srcRow + x;
                cmyk[0] = (255 - (planes[0][index] & 0xFF)) / 255.0d;
                cmyk[1] = (255 - (planes[1][index] & 0xFF)) / 255.0d;
                cmyk[2] = (255 - (planes[2][index] & 0xFF)) / 255.0d;
                cmyk[3] = (255 - (planes[3][index] & 0xFF)) / 255.0d;
                convertCmykToRgb(cmyk, rgb);

                if (bgrOrder) {
                    // Destination pixels here are packed three bytes apart by the post-increments,
                    // independent of the output stride setting.
                    dst[dstPixel++] = ColorRounding.round(rgb[2] * 255.0d, 14);
                    dst[dstPixel++] = ColorRounding.round(rgb[1] * 255.0d, 14);
                    dst[dstPixel++] = ColorRounding.round(rgb[0] * 255.0d, 14);
                } else {
                    dst[dstPixel++] = ColorRounding.round(rgb[0] * 255.0d, 14);
                    dst[dstPixel++] = ColorRounding.round(rgb[1] * 255.0d, 14);
                    dst[dstPixel++] = ColorRounding.round(rgb[2] * 255.0d, 14);
                }
            }

            srcRow += planeRowStride;
            dstRow += dstStride;
        }
    }
}
