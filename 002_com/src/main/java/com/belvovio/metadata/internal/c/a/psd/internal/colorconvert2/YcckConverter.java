/*
 * Converts YCCK pixels to three-byte color. Each byte is inverted, and Y, Cb and Cr go through a
 * YCbCr-to-RGB formula. The RGB result is inverted again and clamped, then scaled to 0..1 and
 * passed with K to the ColorTransform from getTransform(). convertLine reads interleaved rows and
 * convertPlanarLine reads four planes inside a selection. Output order is swapped when the
 * destination pixel format is 1.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.color.transform.ColorTransform;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;

public class YcckConverter extends CachedColorTransform {

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLine, int width, int height,
                               byte[] result, int resultOffset, int resultLineSize) {
        boolean reversedBytes = destFormat.getPixelFormat() == 1;
        double[] srcColor = new double[4];
        double[] output = new double[3];

        int line = srcOffset;
        int resLine = resultOffset;

        final ColorTransform transform = getTransform();

        for (int y = 0; y < height; y++) {
            // srcIndex steps exactly four bytes per pixel without consulting the source channel
            // count, so interleaved pixels must be four bytes wide.
            int srcIndex = line;
            int resIndex = resLine;

            for (int x = 0; x < width; x++) {
                // The round trip is exact: (byte)(255 - v) followed by & 0xff gives 255 - v again,
                // so a source byte of 127 yields 128.
                byte Y = (byte) (255 - (src[srcIndex++] & 0xff));
                byte Cb = (byte) (255 - (src[srcIndex++] & 0xff));
                byte Cr = (byte) (255 - (src[srcIndex++] & 0xff));
                byte K = (byte) (255 - (src[srcIndex++] & 0xff));

                // The constant terms fold in the 128 chroma offset, for example 179.456 = 1.402 *
                // 128 and 135.45984 = (0.34414 + 0.71414) * 128. With Y = Cb = Cr = 128, r and g
                // both come out as 128.
                double r = (Y & 0xff) + 1.402 * (Cr & 0xff) - 179.456;
                double g = (Y & 0xff) - 0.34414 * (Cb & 0xff) - 0.71414 * (Cr & 0xff) + 135.45984;
                double b = (Y & 0xff) + 1.7718 * (Cb & 0xff) - 226.816;

                // The complement is what the transform receives, so an r of 128 becomes 127 here
                // and 127/255 ≈ 0.498 after scaling.
                r = 255 - r;
                g = 255 - g;
                b = 255 - b;

                // Saturated chroma can push the formula below 0 or above 255, so clamping is
                // needed to keep the scaled values within 0..1.
                srcColor[0] = clamp(r, 0, 255) / 255.0;
                srcColor[1] = clamp(g, 0, 255) / 255.0;
                srcColor[2] = clamp(b, 0, 255) / 255.0;
                // K is already 0..255 after inversion, so it is scaled without clamping.
                srcColor[3] = (K & 0xff) / 255.0;
                transform.transform(srcColor, output);

                if (reversedBytes) {
                    result[resIndex++] = TypeUtils.toByte(output[2] * 255);
                    result[resIndex++] = TypeUtils.toByte(output[1] * 255);
                    result[resIndex++] = TypeUtils.toByte(output[0] * 255);
                } else {
                    result[resIndex++] = TypeUtils.toByte(output[0] * 255);
                    result[resIndex++] = TypeUtils.toByte(output[1] * 255);
                    result[resIndex++] = TypeUtils.toByte(output[2] * 255);
                }
            }

            // Row starts move by srcLineSize and resultLineSize, so any bytes at the end of a row
            // are skipped on both sides.
            line += srcLineSize;
            resLine += resultLineSize;
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 selection, byte[][] src, int srcOffset, int srcLine,
                                     int width, int height, byte[] result, int resultOffset, int resultLine,
                                     int resultLineSize) {
        boolean reversedBytes = destFormat.getPixelFormat() == 1;
        // The last argument serves as the plane row stride: line begins at srcOffset plus the
        // selection's top row times it and grows by it each row.
        int line = srcOffset + selection.getTop() * resultLineSize;
        // resIndex is never reset per row, so the output is packed at three bytes per pixel across
        // all rows with no row gaps.
        int resIndex = resultOffset;
        double[] srcColor = new double[4];
        double[] output = new double[3];

        final int right = selection.getRight();
        final int left = selection.getLeft();

        final ColorTransform transform = getTransform();

        for (int y = 0; y < height; y++) {
            // Columns run from the selection's left to its right exclusive, and each one reads the
            // same index in all four planes.
            for (int x = left; x < right; x++) {
                int srcIndex = line + x;
                byte Y = (byte) (255 - (src[0][srcIndex] & 0xff));
                byte Cb = (byte) (255 - (src[1][srcIndex] & 0xff));
                byte Cr = (byte) (255 - (src[2][srcIndex] & 0xff));
                byte K = (byte) (255 - (src[3][srcIndex] & 0xff));

                double r = (Y & 0xff) + 1.402 * (Cr & 0xff) - 179.456;
                double g = (Y & 0xff) - 0.34414 * (Cb & 0xff) - 0.71414 * (Cr & 0xff) + 135.45984;
                double b = (Y & 0xff) + 1.7718 * (Cb & 0xff) - 226.816;

                r = 255 - r;
                g = 255 - g;
                b = 255 - b;

                srcColor[0] = clamp(r, 0, 255) / 255.0;
                srcColor[1] = clamp(g, 0, 255) / 255.0;
                srcColor[2] = clamp(b, 0, 255) / 255.0;
                srcColor[3] = (K & 0xff) / 255.0;
                transform.transform(srcColor, output);

                if (reversedBytes) {
                    result[resIndex++] = TypeUtils.toByte(output[2] * 255);
                    result[resIndex++] = TypeUtils.toByte(output[1] * 255);
                    result[resIndex++] = TypeUtils.toByte(output[0] * 255);
                } else {
                    result[resIndex++] = TypeUtils.toByte(output[0] * 255);
                    result[resIndex++] = TypeUtils.toByte(output[1] * 255);
                    result[resIndex++] = TypeUtils.toByte(output[2] * 255);
                }
            }

            line += resultLineSize;
        }
    }

    /**
     * Returns min below min and max above max. A NaN value fails the first test and passes through
     * Math.min as NaN.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min)
            return min;
        return Math.min(value, max);
    }
}
