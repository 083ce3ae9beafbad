/*
 * Maps flipped four-channel pixels through the color transform into three-byte RGB or BGR output,
 * from an interleaved buffer or from four planes. Each channel byte v becomes (255 − v) / 255, so
 * raw 0 gives 1.0 and raw 51 gives 0.8. The transform's three results are multiplied by 255 and
 * written blue-first when sourceFormat's pixel format is Bgr.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.PixelFormat;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.colormanagement.transforms.ColorTransform;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Converts inverted CMYK pixels to RGB or BGR through the color transform.
 */
public class ColorProfileConverter extends ManagedPixelConverter {
    /**
     * Here the fifth argument, sourceStride, sets how many rows are converted, and rowWidth sets
     * the pixels per row. Pixels are read inputFormat.getBytesPerPixel() bytes apart but only
     * their first four bytes are used. They are written sourceFormat.getBytesPerPixel() bytes
     * apart with three bytes filled, so with a four-byte output format the fourth byte of each
     * pixel keeps its old value. Rows advance by lineSize in src and by destStride in dest.
     */
    @Override
    protected void convertRows(byte[] src, int sourceByteOffset, int height, int rowWidth, int sourceStride, byte[] dest, int destByteOffset, int destStride) {
        double[] c = new double[4];
        double[] res = new double[3];
        int inStep = inputFormat.getBytesPerPixel();
        int outStep = this.sourceFormat.getBytesPerPixel();
        boolean swap = sourceFormat.getPixelFormat() == PixelFormat.Bgr;

        int finalSrcIndex = sourceByteOffset;
        int finalDestIndex = destByteOffset;
        ColorTransform transform = getColorTransform();

        int i,j;
        for (int m = 0; m < sourceStride; m++) {
                i = finalSrcIndex;
                j = finalDestIndex;
            for (int k = 0; k < rowWidth; k++) {
                c[0] = (255 - (src[i] & 0xFF)) / 255.0;
                c[1] = (255 - (src[i + 1] & 0xFF)) / 255.0;
                c[2] = (255 - (src[i + 2] & 0xFF)) / 255.0;
                c[3] = (255 - (src[i + 3] & 0xFF)  )/ 255.0;
                transform.convert(c, res);

                if (swap) {
                    dest[j] = TypeConverter.toByteWrapped(res[2] * 255);
                    dest[j + 1] = TypeConverter.toByteWrapped(res[1] * 255);
                    dest[j + 2] = TypeConverter.toByteWrapped(res[0] * 255);
                } else {
                    dest[j] = TypeConverter.toByteWrapped(res[0] * 255);
                    dest[j + 1] = TypeConverter.toByteWrapped(res[1] * 255);
                    dest[j + 2] = TypeConverter.toByteWrapped(res[2] * 255);
                }
                i += inStep;
                j += outStep;
            }

            finalSrcIndex += lineSize;
            finalDestIndex += destStride;
        }
    }

    /**
     * Reads index rowBase + x from src[0]..src[3], with rowBase starting at srcOffset + top ×
     * planeStride and growing by planeStride per row. x runs from the rectangle's left to just
     * before its right. Output is always three bytes per pixel, and each of the dstHeight rows
     * starts dstRowWidth bytes after the previous one.
     */
    @Override
    protected void convertPlanar(Rectangle rectangle, byte[][] src, int srcOffset, int srcStride, int width, int dstHeight, byte[] dest, int dstByteOffset, int dstRowWidth, int planeStride) {
        int dstbytes = 3;

        double[] c = new double[4];
        double[] res = new double[dstbytes];
        int rowBase = srcOffset + rectangle.getTop() * planeStride;
        int destIndex = dstByteOffset;
        boolean swap = sourceFormat.getPixelFormat() == PixelFormat.Bgr;
        int right = rectangle.getRight();
        int i;
        ColorTransform transform = getColorTransform();

        for (int y = 0; y < dstHeight; y++) {
            i = destIndex;
            for (int x = rectangle.getLeft(); x < right; x++) {
                int sIndex = rowBase + x;
                c[0] = (255 - (src[0][sIndex] & 0xFF)) / 255.0;
                c[1] = (255 - (src[1][sIndex] & 0xFF)) / 255.0;
                c[2] = (255 - (src[2][sIndex] & 0xFF)) / 255.0;
                c[3] = (255 - (src[3][sIndex] & 0xFF)) / 255.0;
                transform.convert(c, res);

                if (swap) {
                    dest[i++] = TypeConverter.toByteWrapped(res[2] * 255);
                    dest[i++] = TypeConverter.toByteWrapped(res[1] * 255);
                    dest[i++] = TypeConverter.toByteWrapped(res[0] * 255);
                } else {
                    dest[i++] = TypeConverter.toByteWrapped(res[0] * 255);
                    dest[i++] = TypeConverter.toByteWrapped(res[1] * 255);
                    dest[i++] = TypeConverter.toByteWrapped(res[2] * 255);
                }
            }
            rowBase += planeStride;
            destIndex += dstRowWidth;
        }
    }
}
