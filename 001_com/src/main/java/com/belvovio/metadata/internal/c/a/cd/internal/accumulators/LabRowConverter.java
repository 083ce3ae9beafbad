/*
 * Converts pixels stored as L*a*b* bytes into opaque ARGB ints. convertPixels rescales the L byte
 * in place and calls labToArgb. labToArgb runs labToXyz, which leaves its result in the xyzValues
 * field, then xyzToArgb, which maps XYZ to gamma-corrected RGB and then clamps and packs the
 * channels with alpha 255. DeltaRowConverter reuses labToArgb and bytesPerPixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/// <summary>
/// Конвертор из модели CIE-L*a*b в ARGB
/// </summary>
public class LabRowConverter extends ScanlineConverter {

    /**
     * Byte step from one pixel to the next; 24 bits give 3.
     */
    protected final int bytesPerPixel;
    /**
     * Written by labToXyz and read right after by labToArgb; it is replaced on every pixel, so the
     * two calls must stay paired.
     */
    private double[] xyzValues;

    public LabRowConverter(int bitsPerPixel, int width, int height, Rectangle clipRect) {
        super(bitsPerPixel, width, height, clipRect.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertPixels(Object colors, int[] offset, ArrayHolder pixels, int start0, int start1, int length) {
        int[] buf = TypeConverter.castTo(colors, int[].class);
        for (int i = 0; i < length; i++) {
            // L is rescaled from 0..255 to about 0..100, with .5 added for rounding, and written
            // back into the pixel buffer, so afterwards the source byte holds the scaled value.
            pixels.setByte(start0, TypeConverter.toByte(.5 + ((100 * (pixels.getByte(start0) & 0xFF)) / 255.0)));
            // getByte values are signed, so a and b reach the formula as -128..127, while L up to
            // 100 stays positive.
            int argb = labToArgb(pixels.getByte(start0), pixels.getByte(start0 + 1), pixels.getByte(start0 + 2));
            buf[offset[0]++] = argb;
            start0 += this.bytesPerPixel;
        }
    }

    /// <summary>
    /// Перевод CIE-L*a*b в формат ARGB
    /// </summary>
    /// <param name="l">Значение L</param>
    /// <param name="a">Значение a</param>
    /// <param name="b">Значение b</param>
    protected int labToArgb(double l, double a, double b) {
        // переводим значение integer-RGB
        labToXyz(l, a, b);
        return xyzToArgb(xyzValues[0], xyzValues[1], xyzValues[2]);
    }

    private void labToXyz(double l, double a, double b) {
        // For L 100, a 0 and b 0 all three terms are 1.
        double var_y = (l + 16) / 116.0;
        double var_x = a / 500.0 + var_y;
        double var_z = var_y - b / 200.0;

        // Above the 0.008856 cut a term is cubed, below it the linear part applies; for L 0 the
        // term is 16/116, whose cube 0.0026 is under the cut, so the linear formula yields exactly
        // 0.
        if (MathUtils.pow(var_y, 3) > 0.008856) {
            var_y = MathUtils.pow(var_y, 3);
        } else {
            var_y = (var_y - N16_116) / 7.787;
        }
        if (MathUtils.pow(var_x, 3) > 0.008856) {
            var_x = MathUtils.pow(var_x, 3);
        } else {
            var_x = (var_x - N16_116) / 7.787;
        }
        if (MathUtils.pow(var_z, 3) > 0.008856) {
            var_z = MathUtils.pow(var_z, 3);
        } else {
            var_z = (var_z - N16_116) / 7.787;
        }

        // Scaling by the white point makes L 100, a 0, b 0 come out as X 95.047, Y 100, Z 108.883.
        xyzValues = new double[]
        {
            Xn * var_x,
            Yn * var_y,
            Zn * var_z
        };
    }


    /**
     * White point on the 0..100 scale, shared by the X, Y and Z terms.
     */
    private static final double Xn = 95.047;
    private static final double Yn = 100.000;
    private static final double Zn = 108.883;
    private static final double N16_116 = 16.0 / 116.0;

    private int xyzToArgb(double X, double Y, double Z) {
        // reference D65 (sRGB, Adobe RGB, HDTV, etc...) and a 2 degrees
        double var_X = X / 100;
        double var_Y = Y / 100;
        double var_Z = Z / 100;

        // Linear RGB on the 0..1 scale; the white point gives R = 0.9505 * 3.2406 - 1.5372 -
        // 1.0888 * 0.4986, about 1.0.
        double var_R = var_X * 3.2406 + var_Y * (-1.5372) + var_Z * (-0.4986);
        double var_G = var_X * (-0.9689) + var_Y * 1.8758 + var_Z * 0.0415;
        double var_B = var_X * 0.0557 + var_Y * (-0.2040) + var_Z * 1.0570;

        // Values over 0.0031308 get the 1/2.4 power curve and smaller ones the 12.92 slope; 1.0
        // stays 1.0 and 0.001 becomes 0.01292.
        if (var_R > 0.0031308) {
            var_R = 1.055 * MathUtils.pow(var_R, (1 / 2.4)) - 0.055;
        } else {
            var_R = 12.92 * var_R;
        }
        if (var_G > 0.0031308) {
            var_G = 1.055 * MathUtils.pow(var_G, (1 / 2.4)) - 0.055;
        } else {
            var_G = 12.92 * var_G;
        }
        if (var_B > 0.0031308) {
            var_B = 1.055 * MathUtils.pow(var_B, (1 / 2.4)) - 0.055;
        } else {
            var_B = 12.92 * var_B;
        }

        // переводим значения в диапазон 0..255
        var_R *= 255;
        var_G *= 255;
        var_B *= 255;

        // RGB значения не должны выходить за границы 0..255
        if (var_R >= 255) {
            // Rounding can land just above 255 for white, and out-of-range colours go below 0;
            // clamping keeps each channel within 8 bits before shifting.
            var_R = 255;
        }
        if (var_G >= 255) {
            var_G = 255;
        }
        if (var_B >= 255) {
            var_B = 255;
        }
        if (var_R < 0) {
            var_R = 0;
        }
        if (var_G < 0) {
            var_G = 0;
        }
        if (var_B < 0) {
            var_B = 0;
        }

        // из трех составляющих RGB получаем одно целочисленное значение
        return (255 << 24) |
        (TypeConverter.toInt(var_R) << 16) |
        (TypeConverter.toInt(var_G) << 8) |
        TypeConverter.toInt(var_B);
    }
}
