/*
 * Converts four 8-bit channels per pixel into three output bytes through the colour transform from
 * getTransform(), which takes four 0..1 inputs and fills three outputs. Each pixel's bytes are
 * inverted. The first three then go through a YCbCr-to-RGB matrix, with the first byte as luma and
 * the second and third as chroma. The results are inverted back, clamped and scaled to 0..1, and
 * passed to the transform with the scaled fourth byte. convertPixels reads interleaved pixels and
 * convertRegion reads four separate planes. Both write BGR order when the target pixel format is 1
 * and RGB order otherwise.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class CmykInvertedIccToRgb extends CachedColorTransformConverter {
    @Override
    protected void convertPixels(byte[] source, int startIndex, int endIndex, int width, int height, byte[] result, int resultIndex, int resultStride)
    {
        // Each source row starts sourceStride after the previous one, and within a row every pixel
        // takes a fixed four bytes.
        int srcIndex = startIndex;
        double[] values = new double[4];
        double[] converted = new double[3];
        final boolean bgr = (targetFormat.getPixelFormat() == 1);
        Actions.Action2 clrTask = getTransform();

        for (int u = 0; u < height; u++)
        {
            int rIndex = srcIndex;
            int wIndex = resultIndex;
            for (int v = 0; v < width; v++)
            {
                int k0c = 255 - ((int)source[rIndex+0] & 0xFF);
                int k0m = 255 - ((int)source[rIndex+1] & 0xFF);
                int k0y = 255 - ((int)source[rIndex+2] & 0xFF);
                int k0k = 255 - ((int)source[rIndex+3] & 0xFF);
                rIndex += 4;

                // YCbCr to RGB, all three from the original components
                double red = k0c + 1.402000 * k0y - 179.456;
                double green = k0c - 0.34414 * k0m - 0.71414 * k0y + 135.45984;
                double blue = k0c + 1.7718 * k0m - 226.816;

                red = 255 - red;
                green = 255 - green;
                blue = 255 - blue;

                // Clamping comes after the inversion, so matrix results outside 0..255 reach the
                // transform as 0 or 1.
                values[0] = clamp(red, 0, 255) / 255;
                values[1] = clamp(green, 0, 255) / 255;
                values[2] = clamp(blue, 0, 255) / 255;
                // The mask leaves k0k unchanged, since it is already in 0..255.
                values[3] = (int)k0k & 0xFF;
                values[3] /= 255;

                clrTask.invoke(values, converted);
                if (bgr)
                {
                    result[wIndex++] = ValueConverter.doubleToByteMasked(converted[2] * 255);
                    result[wIndex++] = ValueConverter.doubleToByteMasked(converted[1] * 255);
                    result[wIndex++] = ValueConverter.doubleToByteMasked(converted[0] * 255);
                }
                else
                {
                    result[wIndex++] = ValueConverter.doubleToByteMasked(converted[0] * 255);
                    result[wIndex++] = ValueConverter.doubleToByteMasked(converted[1] * 255);
                    result[wIndex++] = ValueConverter.doubleToByteMasked(converted[2] * 255);
                }
            }

            srcIndex += sourceStride;
            // Each output row restarts at resultIndex advanced by resultStride, and three bytes
            // are written per pixel.
            resultIndex += resultStride;
        }
    }

    private static double clamp(double value, double min, double max)
    {
        if (value < min)
        {
            return min;
        }

        return Math.min(value, max);
    }

    @Override
    protected void convertRegion(Rectangle2 region, byte[][] data, int index, int endIndex, int width, int height, byte[] result, int resultIndex, int resultStride, int stride)
    {
        final boolean bgr = (targetFormat.getPixelFormat() == 1);
        // The row base starts at index plus the region top times stride. Each pixel reads offset
        // rIndex + v in all four planes, for v over the region's columns left..right-1.
        int rIndex = index + (region.getTop() * stride);
        // rIndex2 moves three bytes per pixel and is never advanced by resultStride, so output
        // rows are written back to back.
        int rIndex2 = resultIndex;
        double[] values = new double[4];
        double[] converted = new double[3];

        int right = region.getRight();
        int left = region.getLeft();

        Actions.Action2 clrTask = getTransform();

        for (int u = 0; u < height; u++)
        {
            for (int v = left; v < right; v++)
            {
                int dataRowIndex = rIndex + v;

                int k0c = 255 - ((int) data[0][dataRowIndex] & 0xFF);
                int k0m = 255 - ((int) data[1][dataRowIndex] & 0xFF);
                int k0y = 255 - ((int) data[2][dataRowIndex] & 0xFF);
                int k0k = 255 - ((int) data[3][dataRowIndex] & 0xFF);

                // YCbCr to RGB, all three from the original components
                double red = k0c + 1.402000 * k0y - 179.456;
                double green = k0c - 0.34414 * k0m - 0.71414 * k0y + 135.45984;
                double blue = k0c + 1.7718 * k0m - 226.816;

                red = 255 - red;
                green = 255 - green;
                blue = 255 - blue;

                values[0] = clamp(red, 0, 255) / 255;
                values[1] = clamp(green, 0, 255) / 255;
                values[2] = clamp(blue, 0, 255) / 255;
                values[3] = (int)k0k & 0xFF;
                values[3] /= 255;

                clrTask.invoke(values, converted);
                if (bgr)
                {
                    result[rIndex2++] = ValueConverter.doubleToByteMasked(converted[2] * 255);
                    result[rIndex2++] = ValueConverter.doubleToByteMasked(converted[1] * 255);
                    result[rIndex2++] = ValueConverter.doubleToByteMasked(converted[0] * 255);
                }
                else
                {
                    result[rIndex2++] = ValueConverter.doubleToByteMasked(converted[0] * 255);
                    result[rIndex2++] = ValueConverter.doubleToByteMasked(converted[1] * 255);
                    result[rIndex2++] = ValueConverter.doubleToByteMasked(converted[2] * 255);
                }
            }

            rIndex += stride;
        }
    }
}
