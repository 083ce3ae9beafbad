/*
 * Turns four-byte pixels into three-byte RGB or BGR output, either from one interleaved buffer or
 * from four separate planes. Both paths flip each byte with 255 − v and treat the first three as
 * one base value and two values centred on 128. From these they rebuild three channels, flip them
 * back, clamp them to 0..255 and scale them to 0..1. Those three, with the flipped fourth byte
 * scaled to 0..1, go to the color transform from getColorTransform. Its three outputs are
 * multiplied by 255 and written blue-first when sourceFormat's pixel format is Bgr, otherwise
 * red-first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.colormanagement.transforms.ColorTransform;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Converts inverted YCCK pixels to RGB or BGR through the color transform.
 */
public class CmykToRgbConverter2 extends ManagedPixelConverter {

    /**
     * Walks srcRow rows of width pixels, reading four source bytes and writing three destination
     * bytes per pixel. Each row starts lineSize bytes after the previous one in src and dst_stride
     * bytes after it in dst, so any row padding is skipped on both sides.
     */
    @Override
    protected void convertRows(byte src[], int srcOffset, int inputRect, int width, int srcRow, byte dst[], int dst_offset, int dst_stride) {
        int rowStart;
        int destPos;
        double r, g, b;
        boolean finalBgr = sourceFormat.getPixelFormat() == PixelFormat.Bgr;
        double[] originalArray = new double[4];
        double[] resultingArray = new double[3];
        int srcIndex = srcOffset;
        int destIndex = dst_offset;
        // retrieve the color transform to use
        ColorTransform transform = getColorTransform();
        for (int row = 0; row < srcRow; row++) {
            rowStart = srcIndex;
            destPos = destIndex;
            for (int col = 0; col < width; col++) {
                //inverse
                byte c = (byte) (255 - (src[rowStart++] & 0xFF));
                byte m = (byte) (255 - (src[rowStart++] & 0xFF));
                byte y = (byte) (255 - (src[rowStart++] & 0xFF));
                byte k = (byte) (255 - (src[rowStart++] & 0xFF));

                // The offsets are the weights times 128: 179.456 = 1.402 × 128, 226.816 = 1.7718 ×
                // 128 and 135.45984 = (0.34414 + 0.71414) × 128. For raw bytes 55, 127, 127 the
                // flipped values are 200, 128, 128, so all three sums give 200 and every channel
                // becomes 255 − 200 = 55, about 0.216 after scaling.
                double yFin = (c & 0xFF) + (1.402 * (y & 0xFF)) - 179.456;
                double yFin2 = (255 - yFin);
                double mFin = (c & 0xFF) - (0.34414 * (m & 0xFF)) - (0.71414 * (y & 0xFF)) + 135.45984;
                double mFin2 = (255 - mFin);
                double cFin = (c & 0xFF) + (1.7718 * (m & 0xFF)) - 226.816;
                double cFin2 = (255 - cFin);


                // Clamping keeps each channel within 0..255 before the division, so the transform
                // gets inputs in 0..1 even when a sum falls outside that range.
                r = clamp(yFin2, 0.0, 255.0);
                r /= 255.0;
                g = clamp(mFin2, 0.0, 255.0);
                g /= 255.0;
                b = clamp(cFin2, 0.0, 255.0);
                b /= 255.0;
                // The fourth byte skips the channel math and is only flipped and scaled.
                double kFin2 = ((k & 0xFF) / 255.0);

                originalArray[0] = r;
                originalArray[1] = g;
                originalArray[2] = b;
                originalArray[3] = kFin2;

                transform.convert(originalArray, resultingArray);

                r = resultingArray[0] * 255;
                g = resultingArray[1] * 255;
                b = resultingArray[2] * 255;

                if (finalBgr) {
                    dst[destPos++] = TypeConverter.toByteWrapped(b);
                    dst[destPos++] = TypeConverter.toByteWrapped(g);
                    dst[destPos++] = TypeConverter.toByteWrapped(r);
                } else {
                    dst[destPos++] = TypeConverter.toByteWrapped(r);
                    dst[destPos++] = TypeConverter.toByteWrapped(g);
                    dst[destPos++] = TypeConverter.toByteWrapped(b);
                }

            }
            srcIndex += lineSize;
            destIndex += dst_stride;
        }
    }

    /**
     * Returns min for values below it, otherwise the smaller of value and max, so 300.0 with
     * bounds 0..255 gives 255.0.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min)
            return min;
        else
            return (double) Math.min(value, max);
    }

    /**
     * Reads src[0]..src[3] at the same index, rowBase + col, where rowBase starts at plane_diff +
     * top × plane_diff2 and grows by plane_diff2 per row. Each of height rows covers columns from
     * the rectangle's left up to, but not including, its right, so a span from 2 to 5 yields three
     * pixels and nine bytes.
     */
    @Override
    protected void convertPlanar(Rectangle rct, byte src[][], int plane_diff, int inputRect, int width, int height, byte dst[], int dst_offset, int dst_stride, int plane_diff2) {
        int col, row;
        int rowBase, left, right, plane2Off;
        double r, g, b;
        boolean finalBgr = sourceFormat.getPixelFormat() == PixelFormat.Bgr;
        int top = rct.getTop();
        int finalPlaneDiff = plane_diff;
        int finalPlaneDiff2 = plane_diff2;
        rowBase = finalPlaneDiff + (top * finalPlaneDiff2);
        // the destination is filled without gaps between rows
        int destIndex = dst_offset;
        double[] originalArray = new double[4];
        double[] resultingArray = new double[3];
        right = rct.getRight();
        left = rct.getLeft();
        // retrieve the color transform to use
        ColorTransform transform = getColorTransform();

        for (row = 0; row < height; row++) {
            for (col = left; col < right; col++) {
                plane2Off = rowBase + col;

                //inverse
                byte c = (byte) (255 - (src[0][plane2Off] & 0xFF));
                byte m = (byte) (255 - (src[1][plane2Off] & 0xFF));
                byte y = (byte) (255 - (src[2][plane2Off] & 0xFF));
                byte k = (byte) (255 - (src[3][plane2Off] & 0xFF));

                double yFin = (c & 0xFF) + (1.402 * (y & 0xFF)) - 179.456;
                double yFin2 = (255 - yFin);
                double mFin = (c & 0xFF) - (0.34414 * (m & 0xFF)) - (0.71414 * (y & 0xFF)) + 135.45984;
                double mFin2 = (255 - mFin);
                double cFin = (c & 0xFF) + (1.7718 * (m & 0xFF)) - 226.816;
                double cFin2 = (255 - cFin);


                r = clamp(yFin2, 0.0, 255.0);
                r /= 255.0;
                g = clamp(mFin2, 0.0, 255.0);
                g /= 255.0;
                b = clamp(cFin2, 0.0, 255.0);
                b /= 255.0;
                double kFin2 = ((k & 0xFF) / 255.0);

                originalArray[0] = r;
                originalArray[1] = g;
                originalArray[2] = b;
                originalArray[3] = kFin2;

                transform.convert(originalArray, resultingArray);

                r = resultingArray[0] * 255;
                g = resultingArray[1] * 255;
                b = resultingArray[2] * 255;

                if (finalBgr) {
                    dst[destIndex++] = TypeConverter.toByteWrapped(b);
                    dst[destIndex++] = TypeConverter.toByteWrapped(g);
                    dst[destIndex++] = TypeConverter.toByteWrapped(r);
                } else {
                    dst[destIndex++] = TypeConverter.toByteWrapped(r);
                    dst[destIndex++] = TypeConverter.toByteWrapped(g);
                    dst[destIndex++] = TypeConverter.toByteWrapped(b);
                }


            }
            rowBase += finalPlaneDiff2;
        }
    }
}
