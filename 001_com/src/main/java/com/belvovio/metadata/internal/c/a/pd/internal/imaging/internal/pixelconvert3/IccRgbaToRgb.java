/*
 * Inverts four 8-bit channels per pixel into the 0..1 range, passes them to the colour transform
 * from getTransform(), and writes its three results as bytes. The bytes go in BGR order when the
 * target pixel format is 1 and in RGB order otherwise. convertPixels walks interleaved pixels,
 * while convertRegion reads the same four values from four separate planes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class IccRgbaToRgb extends CachedColorTransformConverter {
    @Override
    protected void convertPixels(byte[] source, int startIndex, int endIndex, int width, int height, byte[] result, int resultIndex, int resultStride)
    {
        double[] values = new double[4];
        double[] converted = new double[3];
        // Source and target pixels step by their format's channel count, yet only the first four
        // bytes are read and the first three are written. Any further target bytes in a pixel are
        // left as they were, and the source needs at least four channels.
        int sourceIndexStep = sourceFormat.getChannelsCount();
        int destIndexStep = targetFormat.getChannelsCount();

        int rIndex = startIndex;
        int rIndex2 = resultIndex;

        final boolean bgr = (targetFormat.getPixelFormat() == 1);
        Actions.Action2 clrTask = getTransform();

        for (int u = 0; u < height; u++)
        {
            int rIndex3 = rIndex;
            int rIndex4 = rIndex2;
            for (int v = 0; v < width; v++)
            {
                // Each byte b becomes (255 - b) / 255, so 0 maps to 1.0 and 255 to 0.0; e.g. 51
                // gives 204 / 255 = 0.8.
                values[0] = (255 - (source[rIndex3 + 0] & 0xFF)) / 255.0;
                values[1] = (255 - (source[rIndex3 + 1] & 0xFF)) / 255.0;
                values[2] = (255 - (source[rIndex3 + 2] & 0xFF)) / 255.0;
                values[3] = (255 - (source[rIndex3 + 3] & 0xFF)) / 255.0;

                clrTask.invoke(values, converted);
                if (bgr)
                {
                    result[rIndex4 + 0] = ValueConverter.doubleToByteMasked(converted[2] * 255);
                    result[rIndex4 + 1] = ValueConverter.doubleToByteMasked(converted[1] * 255);
                    result[rIndex4 + 2] = ValueConverter.doubleToByteMasked(converted[0] * 255);
                }
                else
                {
                    result[rIndex4 + 0] = ValueConverter.doubleToByteMasked(converted[0] * 255);
                    result[rIndex4 + 1] = ValueConverter.doubleToByteMasked(converted[1] * 255);
                    result[rIndex4 + 2] = ValueConverter.doubleToByteMasked(converted[2] * 255);
                }

                rIndex3 += sourceIndexStep;
                rIndex4 += destIndexStep;
            }

            // Row starts advance by the inherited sourceStride and by resultStride, so any row
            // padding on either side is skipped.
            rIndex += sourceStride;
            rIndex2 += resultStride;
        }
    }

    @Override
    protected void convertRegion(Rectangle2 region, byte[][] data, int index, int endIndex, int width, int height, byte[] result, int resultIndex, int resultStride, int stride)
    {
        double[] values = new double[4];
        double[] converted = new double[3];
        // The read base starts at index plus the region top times stride. Each pixel reads offset
        // rIndex + v from all four planes, with v over the region's columns left..right-1.
        int rIndex = index + (region.getTop() * stride);
        int rIndex2 = resultIndex;
        final boolean bgr = (targetFormat.getPixelFormat() == 1);

        int right = region.getRight();
        Actions.Action2 clrTask = getTransform();
        for (int u = 0; u < height; u++)
        {
            // Within a row the output is packed three bytes per pixel, whatever the target channel
            // count, and each row starts resultStride after the previous one.
            int rIndex3 = rIndex2;
            for (int v = region.getLeft(); v < right; v++)
            {
                int h = rIndex + v;
                values[0] = (255 - ((int)data[0][h] & 0xFF)) / 255.0;
                values[1] = (255 - ((int)data[1][h] & 0xFF)) / 255.0;
                values[2] = (255 - ((int)data[2][h] & 0xFF)) / 255.0;
                values[3] = (255 - ((int)data[3][h] & 0xFF)) / 255.0;

                clrTask.invoke(values, converted);
                if (bgr)
                {
                    result[rIndex3++] = ValueConverter.doubleToByteMasked(converted[2] * 255);
                    result[rIndex3++] = ValueConverter.doubleToByteMasked(converted[1] * 255);
                    result[rIndex3++] = ValueConverter.doubleToByteMasked(converted[0] * 255);
                }
                else
                {
                    result[rIndex3++] = ValueConverter.doubleToByteMasked(converted[0] * 255);
                    result[rIndex3++] = ValueConverter.doubleToByteMasked(converted[1] * 255);
                    result[rIndex3++] = ValueConverter.doubleToByteMasked(converted[2] * 255);
                }
            }

            rIndex += stride;
            rIndex2 += resultStride;
        }
    }
}
