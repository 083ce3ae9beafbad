/*
 * Converts 8-bit CMYK pixels to three-byte color through the ColorTransform returned by
 * getTransform(). convertLine handles interleaved rows and convertPlanarLine handles four separate
 * channel planes. Both paths invert each source byte, scale it to 0..1 and run the four values
 * through the transform. They then write the three outputs times 255, with the first and third
 * swapped when the destination pixel format is 1.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.color.transform.ColorTransform;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;

public class CmykIccConverter extends CachedColorTransform {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLine, int width, int height,
                               byte[] result, int resultOffset, int resultLineSize) {
        // These scratch buffers are reused for every pixel, and the transform fills output from
        // input, so the loop allocates nothing.
        final double[] input = new double[4];
        final double[] output = new double[3];
        // Source pixels advance by the source channel count, so any channel after the fourth is
        // skipped. Output pixels advance by the destination count, so a fourth destination byte is
        // left as it was.
        int inChannels = srcFormat.getChannelsCount();
        int outChannels = destFormat.getChannelsCount();
        int line = srcOffset;
        int resLine = resultOffset;

        // Pixel format 1 selects reversed component order, so output[2] is written first.
        boolean reversed = destFormat.getPixelFormat() == 1;
        final ColorTransform transform = getTransform();

        for (int y = 0; y < height; y++) {
            int x0 = line;
            int xres = resLine;

            for (int x = 0; x < width; x++) {
                // Each byte is inverted and scaled: 0 becomes 1.0, 255 becomes 0.0, and 51 becomes
                // 204/255 = 0.8.
                input[0] = (255 - (src[x0] & 0xFF)) / 255.0;
                input[1] = (255 - (src[x0 + 1] & 0xFF)) / 255.0;
                input[2] = (255 - (src[x0 + 2] & 0xFF)) / 255.0;
                input[3] = (255 - (src[x0 + 3] & 0xFF)) / 255.0;

                transform.transform(input, output);

                if (reversed) {
                    result[xres] = TypeUtils.toByte(output[2] * 255);
                    result[xres + 1] = TypeUtils.toByte(output[1] * 255);
                    result[xres + 2] = TypeUtils.toByte(output[0] * 255);
                } else {
                    result[xres] = TypeUtils.toByte(output[0] * 255);
                    result[xres + 1] = TypeUtils.toByte(output[1] * 255);
                    result[xres + 2] = TypeUtils.toByte(output[2] * 255);
                }

                x0 += inChannels;
                xres += outChannels;
            }

            // Row starts advance by the srcLineSize field and by resultLineSize, not by width, so
            // any bytes at the end of a row are skipped.
            line += srcLineSize;
            resLine += resultLineSize;
        }
    }

    @Override
    protected void convertPlanarLine(Rectangle2 selection, byte[][] src, int srcOffset, int srcLine,
                                     int width, int height, byte[] result, int resultOffset, int resultLineSize,
                                     int imageWidth) {
        final int channels = 4;
        final double[] input = new double[channels];
        final double[] output = new double[3];
        // Planes are indexed as row * imageWidth + column, so line starts at srcOffset plus the
        // selection's top row and gains imageWidth for each row.
        int line = srcOffset + selection.getTop() * imageWidth;
        int resIndex = resultOffset;

        boolean reversed = destFormat.getPixelFormat() == 1;
        final int right = selection.getRight();
        final ColorTransform transform = getTransform();

        for (int y = 0; y < height; y++) {
            int xresIndex = resIndex;

            // The column range comes from the selection, from left up to right exclusive, and each
            // column reads the same index in all four planes.
            for (int x = selection.getLeft(); x < right; x++) {
                int cmykIndex = line + x;
                input[0] = (255 - (src[0][cmykIndex] & 0xFF)) / 255.0;
                input[1] = (255 - (src[1][cmykIndex] & 0xFF)) / 255.0;
                input[2] = (255 - (src[2][cmykIndex] & 0xFF)) / 255.0;
                input[3] = (255 - (src[3][cmykIndex] & 0xFF)) / 255.0;
                transform.transform(input, output);

                if (reversed) {
                    // Output is packed three bytes per pixel from each destination row start, and
                    // resIndex then jumps by resultLineSize.
                    result[xresIndex++] = TypeUtils.toByte(output[2] * 255);
                    result[xresIndex++] = TypeUtils.toByte(output[1] * 255);
                    result[xresIndex++] = TypeUtils.toByte(output[0] * 255);
                } else {
                    result[xresIndex++] = TypeUtils.toByte(output[0] * 255);
                    result[xresIndex++] = TypeUtils.toByte(output[1] * 255);
                    result[xresIndex++] = TypeUtils.toByte(output[2] * 255);
                }

            }

            line += imageWidth;
            resIndex += resultLineSize;
        }
    }
}
