/*
 * Static helpers that convert colors between 8-bit RGB, XYZ, CIE Lab, HSL, HSV, CMYK and packed
 * 32-bit integers, and that read or write single raster channel samples at several bit depths.
 * Most converters return their results through single-element arrays, writing each output to index
 * 0, so the caller must pass arrays of length at least one. Conversions that depend on an
 * illuminant fetch a matrix or white point from ReferenceWhiteTables by id, and each overload
 * without an id passes 1. The two factories near the end choose a per-sample reader or writer by
 * bit depth for the PSD region decoder and layer writer.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.endian.EndianConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.PsdLayerWriter;
import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;

/**
 * Color math and raster sample conversion helpers.
 */
public final class ColorConverter {
    public static final double EPSILON = 1.0E-6d;
    /**
     * Cutoff between the cube-root branch and the linear branch of the Lab transfer function; the
     * Lab methods compare a ratio or a cube against it, and labToXyz multiplies it by CIE_KAPPA
     * (about 8.0) to test lightness directly.
     */
    public static final double CIE_LAB_THRESHOLD = 0.008856d;
    /**
     * Slope of the linear Lab segment, used in xyzToLabF and as the divisor for small lightness in
     * labToXyz.
     */
    public static final double CIE_KAPPA = 903.3d;

    /**
     * Not instantiable; every member is static.
     */
    private ColorConverter() {
    }

    public static void rgbToXyz(int rgb32f0, int rgb32f1, int rgb32f2, double[] xyz0, double[] xyz1, double[] xyz2) {
        rgbToXyz(rgb32f0, rgb32f1, rgb32f2, xyz0, xyz1, xyz2, 1);
    }

    /**
     * Takes channels on 0..255, normalizes each to 0..1, linearizes it with srgbToLinear,
     * multiplies by the illuminant's 3x3 matrix and scales the result by 100, so white comes out
     * near the table's white point on a 0..100 scale.
     */
    public static void rgbToXyz(int rgb32f0, int rgb32f1, int rgb32f2, double[] xyz0, double[] xyz1, double[] xyz2,
            int illuminantId) {
        double[][] matrix = ReferenceWhiteTables.getSrgbToXyzMatrix(illuminantId);
        double linear0 = srgbToLinear(rgb32f0 / 255.0);
        double linear1 = srgbToLinear(rgb32f1 / 255.0);
        double linear2 = srgbToLinear(rgb32f2 / 255.0);

        xyz0[0] = (linear0 * matrix[0][0] + linear1 * matrix[0][1] + linear2 * matrix[0][2]) * 100.0;
        xyz1[0] = (linear0 * matrix[1][0] + linear1 * matrix[1][1] + linear2 * matrix[1][2]) * 100.0;
        xyz2[0] = (linear0 * matrix[2][0] + linear1 * matrix[2][1] + linear2 * matrix[2][2]) * 100.0;
    }

    public static void xyzToRgb(double xyz0, double xyz1, double xyz2, byte[] rgb0, byte[] rgb1, byte[] rgb2) {
        xyzToRgb(xyz0, xyz1, xyz2, rgb0, rgb1, rgb2, 1);
    }

    /**
     * Reverses rgbToXyz: divides by 100, applies the inverse matrix, then the sRGB encoding curve
     * (linear below 0.0031308, a power of 1/2.4 above it). Channels are scaled by 256 rather than
     * 255 and then clamped, so an encoded 1.0 gives 256, which the clamp turns into 255.
     */
    public static void xyzToRgb(double xyz0, double xyz1, double xyz2, byte[] rgb0, byte[] rgb1, byte[] rgb2,
            int illuminantId) {
        double adjusted0 = xyz0 / 100.0;
        double adjusted1 = xyz1 / 100.0;
        double adjusted2 = xyz2 / 100.0;
        double[][] matrix = ReferenceWhiteTables.getXyzToSrgbMatrix(illuminantId);

        double linearR = adjusted0 * matrix[0][0] + adjusted1 * matrix[0][1] + adjusted2 * matrix[0][2];
        double linearG = adjusted0 * matrix[1][0] + adjusted1 * matrix[1][1] + adjusted2 * matrix[1][2];
        double linearB = adjusted0 * matrix[2][0] + adjusted1 * matrix[2][1] + adjusted2 * matrix[2][2];

        double r = linearR > 0.0031308 ? 1.055 * MathUtils.pow(linearR, 0.4166666666666667d) - 0.055 : linearR * 12.92;
        double g = linearG > 0.0031308 ? 1.055 * MathUtils.pow(linearG, 0.4166666666666667d) - 0.055 : linearG * 12.92;
        double b = linearB > 0.0031308 ? 1.055 * MathUtils.pow(linearB, 0.4166666666666667d) - 0.055 : linearB * 12.92;

        int red = TypeConverter.toInt32(r * 256.0);
        int green = TypeConverter.toInt32(g * 256.0);
        int blue = TypeConverter.toInt32(b * 256.0);

        // Clamping before the byte cast stops out-of-gamut values from wrapping, for example 300
        // into 44 or -5 into 251.
        if (red < 0)
            rgb0[0] = 0;
        else if (red > 255) {
            rgb0[0] = (byte) 255;
        } else {
            rgb0[0] = (byte) red;
        }

        if (green < 0)
            rgb1[0] = 0;
        else if (green > 255) {
            rgb1[0] = (byte) 255;
        } else {
            rgb1[0] = (byte) green;
        }

        if (blue < 0)
            rgb2[0] = 0;
        else if (blue > 255) {
            rgb2[0] = (byte) 255;
        } else {
            rgb2[0] = (byte) blue;
        }
    }

    public static void getReferenceWhite(double[] whiteX, double[] whiteY, double[] whiteZ) {
        getReferenceWhite(whiteX, whiteY, whiteZ, 1);
    }

    /**
     * Copies the three components of the illuminant's white point into the outputs, in X, Y, Z
     * order.
     */
    public static void getReferenceWhite(double[] whiteX, double[] whiteY, double[] whiteZ, int illuminantId) {
        double[] white = ReferenceWhiteTables.getWhitePoint(illuminantId);
        whiteX[0] = white[0];
        whiteY[0] = white[1];
        whiteZ[0] = white[2];
    }

    /**
     * Returns hue in degrees, and saturation and lightness as percentages. For pure red (255,0,0):
     * max 1, min 0, lightness 0.5, saturation 1/(2*0.5) = 1 and hue (0-0)/1 = 0, giving (0, 100,
     * 50).
     */
    public static void rgbToHsl(byte r, byte g, byte b, double[] h, double[] s, double[] l) {
        double rd = (r & 255) / 255.0;
        double gd = (g & 255) / 255.0;
        double bd = (b & 255) / 255.0;

        double min = MathUtils.min(rd, MathUtils.min(gd, bd));
        double max = MathUtils.max(rd, MathUtils.max(gd, bd));
        double delta = max - min;

        h[0] = 0.0;
        s[0] = 0.0;
        l[0] = (max + min) / 2.0;

        // A gray has zero delta, and the saturation and hue divisions below would divide by zero,
        // so both stay 0.
        if (delta == 0.0) {
            h[0] = 0.0;
            s[0] = 0.0;
        } else {
            // Saturation divides by whichever of 2L or 2-2L is smaller, so it stays within 0..1 on
            // both halves of the lightness range.
            if (l[0] <= 0.5) {
                s[0] = delta / (2.0 * l[0]);
            } else {
                s[0] = delta / (2.0 - 2.0 * l[0]);
            }

            // Red is tested first, so when two channels tie for the maximum the earlier branch
            // decides the hue sector. Adding 6 keeps the red sector's hue non-negative when green
            // is below blue.
            if (rd == max) {
                h[0] = (gd - bd) / delta;
                if (gd < bd) {
                    h[0] += 6.0;
                }
            } else if (bd == max) {
                h[0] = 4.0 + (rd - gd) / delta;
            } else if (gd == max) {
                h[0] = 2.0 + (bd - rd) / delta;
            }
        }

        h[0] *= 60.0;
        s[0] *= 100.0;
        l[0] *= 100.0;
    }

    /**
     * Expects hue in degrees and saturation and lightness in percent. Each channel samples the
     * same piecewise function at the hue shifted by +1/3, 0 and -1/3 of a turn. With zero
     * saturation q equals p equals lightness, so all three channels come out as the same gray.
     */
    public static void hslToRgb(double h, double s, double l, byte[] r, byte[] g, byte[] b) {
        double hd = h / 360.0;
        double sd = s / 100.0;
        double ld = l / 100.0;
        double q;
        if (ld < 0.5) {
            q = ld * (1.0 + sd);
        } else {
            q = ld + sd - ld * sd;
        }
        double p = 2.0 * ld - q;

        double[] t = new double[] {
                hd + 0.3333333333333333d,
                hd,
                hd - 0.3333333333333333d
        };

        // Each offset is wrapped back into 0..1 once, then mapped: a rising ramp below 1/6, a
        // plateau at q up to 1/2, a falling ramp to 2/3, and p beyond that.
        for (int i = 0; i < 3; i++) {
            if (t[i] < 0.0) {
                t[i] += 1.0;
            }

            if (t[i] > 1.0) {
                t[i] -= 1.0;
            }

            if (t[i] < 0.16666666666666666d) {
                t[i] = p + (q - p) * 6.0 * t[i];
            } else if (t[i] >= 0.16666666666666666d && t[i] < 0.5) {
                t[i] = q;
            } else if (t[i] >= 0.5 && t[i] < 0.6666666666666666d) {
                t[i] = p + (q - p) * (0.6666666666666666d - t[i]) * 6.0;
            } else {
                t[i] = p;
            }
        }

        r[0] = TypeConverter.toByteWrapped(MathUtils.round(t[0] * 255.0));
        g[0] = TypeConverter.toByteWrapped(MathUtils.round(t[1] * 255.0));
        b[0] = TypeConverter.toByteWrapped(MathUtils.round(t[2] * 255.0));
    }

    /**
     * Reads Lab packed as unsigned bytes: L is byte/2.56 (255 gives about 99.6), and a and b are
     * byte minus 128. The resulting X, Y and Z are not multiplied by a white point, unlike
     * labToXyz. Bytes (0,128,128) give L=0 and a=b=0, so every f value is 16/116, whose cube is
     * below the threshold, and all three outputs come out near 0.
     */
    public static void labBytesToXyz(byte labByte0, byte labByte1, byte labByte2, double[] xyz0, double[] xyz1,
            double[] xyz2) {
        double labUint0 = labByte0 & 255;
        double labUint1 = labByte1 & 255;
        double labUint2 = labByte2 & 255;

        int labInt0 = TypeConverter.toInt32(labUint0 / 2.56);
        int labInt1 = TypeConverter.toInt32(labUint1 / 1.0 - 128.0);
        int labInt2 = TypeConverter.toInt32(labUint2 / 1.0 - 128.0);

        // Y's f value is computed first because the X and Z f values are offsets from it; each f
        // is linearized only after all three are set.
        xyz1[0] = (labInt0 + 16.0) / 116.0;
        xyz0[0] = labInt1 / 500.0 + xyz1[0];
        xyz2[0] = xyz1[0] - labInt2 / 200.0;

        if (MathUtils.pow(xyz1[0], 3.0) > CIE_LAB_THRESHOLD) {
            xyz1[0] = MathUtils.pow(xyz1[0], 3.0);
        } else {
            xyz1[0] = (xyz1[0] - 0.13793103396892548) / 7.787;
        }

        if (MathUtils.pow(xyz0[0], 3.0) > CIE_LAB_THRESHOLD) {
            xyz0[0] = MathUtils.pow(xyz0[0], 3.0);
        } else {
            xyz0[0] = (xyz0[0] - 0.13793103396892548) / 7.787;
        }

        if (MathUtils.pow(xyz2[0], 3.0) > CIE_LAB_THRESHOLD) {
            xyz2[0] = MathUtils.pow(xyz2[0], 3.0);
        } else {
            xyz2[0] = (xyz2[0] - 0.13793103396892548) / 7.787;
        }
    }

    /**
     * Linear map between a wavelength in nanometres and a position; positionToWavelength is its
     * exact inverse. For example, 480 nm gives 650 - 350 = 300, and 300 maps back to 350*240/175 =
     * 480.
     */
    public static double wavelengthToPosition(double wavelengthNm) {
        return 650.0 - 0.7291666666666666 * wavelengthNm;
    }

    public static double positionToWavelength(double position) {
        return (650.0 - position) * 240.0 / 175.0;
    }

    /**
     * Reads red, green and blue from bits 16..23, 8..15 and 0..7, ignoring the top byte.
     */
    public static void unpackRgb(int packed, byte[] r, byte[] g, byte[] b) {
        r[0] = (byte) ((packed >> 16) & 255);
        g[0] = (byte) ((packed >> 8) & 255);
        b[0] = (byte) (packed & 255);
    }

    public static void unpackArgb(int packed, byte[] r, byte[] g, byte[] b, byte[] a) {
        r[0] = (byte) ((packed >> 16) & 255);
        g[0] = (byte) ((packed >> 8) & 255);
        b[0] = (byte) (packed & 255);
        a[0] = (byte) ((packed >> 24) & 255);
    }

    /**
     * Same as rgbToCmykFraction but with all four outputs scaled to percentages.
     */
    public static void rgbToCmyk(byte r, byte g, byte b, double[] c, double[] m, double[] y, double[] k) {
        rgbToCmykFraction(r, g, b, c, m, y, k);
        k[0] *= 100.0;
        c[0] *= 100.0;
        m[0] *= 100.0;
        y[0] *= 100.0;
    }

    /**
     * Fractions are scaled to 0..255 before conversion, so full ink becomes byte value 255.
     */
    public static void rgbToCmykBytes(byte r, byte g, byte b, byte[] c, byte[] m, byte[] y, byte[] k) {
        double cValue = 0.0;
        double mValue = 0.0;
        double yValue = 0.0;
        double kValue = 0.0;

        double[] cOut = new double[] { 0.0 };
        double[] mOut = new double[] { 0.0 };
        double[] yOut = new double[] { 0.0 };
        double[] kOut = new double[] { 0.0 };

        rgbToCmykFraction(r, g, b, cOut, mOut, yOut, kOut);
        cValue = cOut[0];
        mValue = mOut[0];
        yValue = yOut[0];
        kValue = kOut[0];

        c[0] = NumericConverter.toByte(Double.valueOf(cValue * 255.0));
        m[0] = NumericConverter.toByte(Double.valueOf(mValue * 255.0));
        y[0] = NumericConverter.toByte(Double.valueOf(yValue * 255.0));
        k[0] = NumericConverter.toByte(Double.valueOf(kValue * 255.0));
    }

    /**
     * Returns five bytes: the alpha taken from the top byte of the packed color, then C, M, Y and
     * K each stored as 255*(1-fraction), so no ink gives 255 and full ink gives 0.
     */
    public static byte[] packInvertedCmyk(int packed) {
        byte alpha = (byte) ((packed >> 24) & 255);
        byte r = (byte) ((packed >> 16) & 255);
        byte g = (byte) ((packed >> 8) & 255);
        byte b = (byte) (packed & 255);

        double cValue = 0.0;
        double mValue = 0.0;
        double yValue = 0.0;
        double kValue = 0.0;

        double[] cOut = new double[] { 0.0 };
        double[] mOut = new double[] { 0.0 };
        double[] yOut = new double[] { 0.0 };
        double[] kOut = new double[] { 0.0 };

        rgbToCmykFraction(r, g, b, cOut, mOut, yOut, kOut);
        cValue = cOut[0];
        mValue = mOut[0];
        yValue = yOut[0];
        kValue = kOut[0];

        return new byte[] {
                alpha,
                NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - cValue))),
                NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - mValue))),
                NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - yValue))),
                NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - kValue)))
        };
    }

    /**
     * Returns four bytes C, M, Y, K scaled directly from the fractions; any alpha in the packed
     * value is dropped.
     */
    public static byte[] packCmyk(int packed) {
        byte r = (byte) ((packed >> 16) & 255);
        byte g = (byte) ((packed >> 8) & 255);
        byte b = (byte) (packed & 255);

        double cValue = 0.0;
        double mValue = 0.0;
        double yValue = 0.0;
        double kValue = 0.0;

        double[] cOut = new double[] { 0.0 };
        double[] mOut = new double[] { 0.0 };
        double[] yOut = new double[] { 0.0 };
        double[] kOut = new double[] { 0.0 };

        rgbToCmykFraction(r, g, b, cOut, mOut, yOut, kOut);
        cValue = cOut[0];
        mValue = mOut[0];
        yValue = yOut[0];
        kValue = kOut[0];

        return new byte[] {
                NumericConverter.toByte(Double.valueOf(255.0 * cValue)),
                NumericConverter.toByte(Double.valueOf(255.0 * mValue)),
                NumericConverter.toByte(Double.valueOf(255.0 * yValue)),
                NumericConverter.toByte(Double.valueOf(255.0 * kValue))
        };
    }

    /**
     * Computes K as one minus the brightest channel, then removes it from each channel. For orange
     * (255,128,0): K=0, C=0, M is about 0.498 and Y=1.
     */
    public static void rgbToCmykFraction(byte r, byte g, byte b, double[] c, double[] m, double[] y, double[] k) {
        double rd = (r & 255) / 255.0;
        double gd = (g & 255) / 255.0;
        double bd = (b & 255) / 255.0;

        k[0] = 1.0 - MathUtils.max(bd, MathUtils.max(rd, gd));
        // For black, K is about 1 and the general formula would divide by 1-K near zero. This
        // branch instead gives C, M and Y as one minus each channel, which is 1 for pure black.
        if (MathUtils.abs(k[0] - 1.0) < 1.0E-5) {
            c[0] = 1.0 - rd;
            m[0] = 1.0 - gd;
            y[0] = 1.0 - bd;
        } else {
            c[0] = (1.0 - rd - k[0]) / (1.0 - k[0]);
            m[0] = (1.0 - gd - k[0]) / (1.0 - k[0]);
            y[0] = (1.0 - bd - k[0]) / (1.0 - k[0]);
        }
    }

    /**
     * Inputs are percentages. Each channel is 255 times the remaining ink of its colorant times
     * the remaining black, so K=100 gives 0 whatever C, M and Y are.
     */
    public static void cmykToRgb(double c, double m, double y, double k, byte[] r, byte[] g, byte[] b) {
        double cd = c / 100.0;
        double md = m / 100.0;
        double yd = y / 100.0;
        double kd = k / 100.0;

        r[0] = NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - cd) * (1.0 - kd)));
        g[0] = NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - md) * (1.0 - kd)));
        b[0] = NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - yd) * (1.0 - kd)));
    }

    /**
     * Same model as cmykToRgb, with each ink given as a byte in 0..255 instead of a percentage.
     */
    public static void cmykBytesToRgb(byte c, byte m, byte y, byte k, byte[] r, byte[] g, byte[] b) {
        double cd = (c & 255) / 255.0;
        double md = (m & 255) / 255.0;
        double yd = (y & 255) / 255.0;
        double kd = (k & 255) / 255.0;

        r[0] = NumericConverter.toByte(Double.valueOf(255.0 * ((1.0 - cd) * (1.0 - kd))));
        g[0] = NumericConverter.toByte(Double.valueOf(255.0 * (1.0 - md) * (1.0 - kd)));
        b[0] = NumericConverter.toByte(Double.valueOf(255.0 * ((1.0 - yd) * (1.0 - kd))));
    }

    /**
     * Layout used with packRgba: red in bits 8..15, green in 16..23, blue in 24..31 and alpha in
     * 0..7, so the two methods round-trip.
     */
    public static void unpackShifted(int packed, byte[] r, byte[] g, byte[] b, byte[] a) {
        r[0] = (byte) ((packed >> 8) & 255);
        g[0] = (byte) ((packed >> 16) & 255);
        b[0] = (byte) ((packed >> 24) & 255);
        a[0] = (byte) (packed & 255);
    }

    /**
     * Always uses an opaque alpha of 255.
     */
    public static int packRgb(byte r, byte g, byte b) {
        return packArgb(r, g, b, (byte) 255);
    }

    /**
     * Masking each byte with 255 stops sign extension, so a negative byte such as -1 sets only its
     * own eight bits.
     */
    public static int packArgb(byte r, byte g, byte b, byte a) {
        return ((a & 255) << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255);
    }

    public static int packRgba(byte r, byte g, byte b, byte a) {
        return ((r & 255) << 8) | ((g & 255) << 16) | ((b & 255) << 24) | (a & 255);
    }

    /**
     * Expects hue in degrees, and saturation and value as percentages. The hue picks one of six
     * sectors and f is its position within that sector. A hue of 360 gives sector 6 % 6 = 0 with f
     * = 0, the same as hue 0. A negative hue gives a negative remainder, which matches no case, so
     * all three channels stay 0.
     */
    public static void hsvToRgb(double h, double s, double v, byte[] r, byte[] g, byte[] b) {
        int hi = NumericConverter.toInt32(Double.valueOf(MathUtils.floor(h / 60.0d))) % 6;
        double f = h / 60.0d - MathUtils.floor(h / 60.0d);
        double vd = v / 100.0d;
        double sd = s / 100.0d;
        double p = vd * (1.0d - sd);
        double q = vd * (1.0d - f * sd);
        double t = vd * (1.0d - (1.0d - f) * sd);

        double rd = 0.0d;
        double gd = 0.0d;
        double bd = 0.0d;
        switch (hi) {
            case 0:
                rd = vd;
                gd = t;
                bd = p;
                break;

            case 1:
                rd = q;
                gd = vd;
                bd = p;
                break;

            case 2:
                rd = p;
                gd = vd;
                bd = t;
                break;

            case 3:
                rd = p;
                gd = q;
                bd = vd;
                break;

            case 4:
                rd = t;
                gd = p;
                bd = vd;
                break;

            case 5:
                rd = vd;
                gd = p;
                bd = q;
                break;
        }

        r[0] = NumericConverter.toByte(Double.valueOf(rd * 255.0));
        g[0] = NumericConverter.toByte(Double.valueOf(gd * 255.0));
        b[0] = NumericConverter.toByte(Double.valueOf(bd * 255.0));
    }

    /**
     * Returns hue in degrees and saturation and value as percentages. For pure green (0,255,0):
     * delta 255, value 100, saturation 100, and the green branch gives hue (2 + 0) * 60 = 120.
     */
    public static void rgbToHsv(byte r, byte g, byte b, double[] h, double[] s, double[] v) {
        // Min and max are chosen by unsigned value and kept as raw bytes. The equality checks use
        // the raw bytes, while the arithmetic below uses the unsigned values.
        byte min = (byte) Math.min(r & 255, Math.min(g & 255, b & 255));
        byte max = (byte) Math.max(r & 255, Math.max(g & 255, b & 255));

        double delta = (max & 255) - (min & 255) + 0.0d;
        h[0] = 0.0d;
        s[0] = 0.0d;
        v[0] = ((max & 255) / 255.0d) * 100.0d;

        // Gray input has delta near zero; hue and saturation stay 0, which also avoids dividing by
        // a zero maximum in the saturation step.
        if (MathUtils.abs(delta) < 1.0E-4d) {
            h[0] = 0.0d;
            s[0] = 0.0d;
        } else {
            s[0] = delta / (max & 255) * 100.0d;

            if (r == max) {
                h[0] = ((g & 255) - (b & 255)) / delta;
                if ((g & 255) < (b & 255)) {
                    h[0] += 6.0d;
                }
            } else if (g == max) {
                h[0] = 2.0d + ((b & 255) - (r & 255)) / delta;
            } else if (b == max) {
                h[0] = 4.0d + ((r & 255) - (g & 255)) / delta;
            }
            h[0] *= 60.0d;
        }
    }

    /**
     * Takes red, green and blue from bits 16..23, 8..15 and 0..7 and ignores the top byte.
     */
    public static void rgbToHsv(int packed, double[] h, double[] s, double[] v) {
        rgbToHsv((byte) ((packed >> 16) & 255), (byte) ((packed >> 8) & 255), (byte) (packed & 255), h, s, v);
    }

    /**
     * Copies the four bytes at the offset into a temporary buffer, reads them as a float, raises
     * it to a fixed exponent and scales by 255. The offset plus four must fit within data.
     */
    public static byte decodeLinearChannel(byte[] data, int offset) {
        byte[] sample = new byte[4];
        int sample_length = 4;
        System.arraycopy(data, offset, sample, 0, sample_length);
        return TypeConverter.toByteWrapped(255.0 * MathUtils.pow(ByteConverter.toSingle(sample, 0), 0.4547069271758437d));
    }

    public static void labToXyz(double l, double a, double b, double[] x, double[] y, double[] z) {
        labToXyz(l, a, b, x, y, z, 1);
    }

    /**
     * X and Z are linearized by testing the cube of their f value against the threshold. Y is
     * linearized by testing lightness against threshold times kappa (about 8.0). Each result is
     * scaled by the illuminant's white point, so L=100, a=b=0 returns the white point itself.
     */
    public static void labToXyz(double l, double a, double b, double[] x, double[] y, double[] z, int illuminantId) {
        double lightness = (l + 16.0d) / 116.0d;
        double fx = a / 500.0d + lightness;
        double fz = lightness - b / 200.0d;
        double[] white = ReferenceWhiteTables.getWhitePoint(illuminantId);

        double cube = fx * fx * fx;
        x[0] = white[0] * (cube > CIE_LAB_THRESHOLD ? cube : (fx - 0.13793103448275862d) / 7.787d);
        y[0] = white[1] * (l > CIE_LAB_THRESHOLD * CIE_KAPPA ? MathUtils.pow((l + 16.0d) / 116.0d, 3.0d)
                : l / CIE_KAPPA);
        cube = fz * fz * fz;
        z[0] = white[2] * (cube > CIE_LAB_THRESHOLD ? cube : (fz - 0.13793103448275862d) / 7.787d);
    }

    public static void xyzToLab(double x, double y, double z, double[] l, double[] a, double[] b) {
        xyzToLab(x, y, z, l, a, b, 1);
    }

    /**
     * Each XYZ component is divided by its white-point component before the transfer function.
     * Input equal to the white point gives ratios of 1, f values of 1, and so L=100 with a=b=0.
     * Lightness is clamped to be non-negative.
     */
    public static void xyzToLab(double x, double y, double z, double[] l, double[] a, double[] b, int illuminantId) {
        double[] white = ReferenceWhiteTables.getWhitePoint(illuminantId);
        double fx = xyzToLabF(x / white[0]);
        double fy = xyzToLabF(y / white[1]);
        double fz = xyzToLabF(z / white[2]);

        l[0] = MathUtils.max(0.0d, 116.0d * fy - 16.0d);
        a[0] = 500.0d * (fx - fy);
        b[0] = 200.0d * (fy - fz);
    }

    public static void xyzToLabBytes(double x, double y, double z, byte[] l, byte[] a, byte[] b) {
        xyzToLabBytes(x, y, z, l, a, b, 1);
    }

    /**
     * Packs Lab into bytes: L on 0..100 is scaled to 0..255, and a and b are offset by 128. All
     * three are clamped to 0..255 before conversion, so the white point gives (255, 128, 128).
     */
    public static void xyzToLabBytes(double x, double y, double z, byte[] l, byte[] a, byte[] b, int illuminantId) {
        double lValue = 0.0d;
        double aValue = 0.0d;
        double bValue = 0.0d;
        double[] lOut = new double[] { 0.0d };
        double[] aOut = new double[] { 0.0d };
        double[] bOut = new double[] { 0.0d };

        xyzToLab(x, y, z, lOut, aOut, bOut, illuminantId);
        lValue = lOut[0];
        aValue = aOut[0];
        bValue = bOut[0];

        l[0] = NumericConverter.toByte(Double.valueOf(MathUtils.min(255.0,
                MathUtils.max(0.0d, lValue / 100.0d * 255.0d))));
        a[0] = NumericConverter.toByte(Double.valueOf(MathUtils.min(255.0, MathUtils.max(0.0d, aValue + 128.0d))));
        b[0] = NumericConverter.toByte(Double.valueOf(MathUtils.min(255.0, MathUtils.max(0.0d, bValue + 128.0d))));
    }

    /**
     * Any depth other than 32 or 16 falls back to the 8-bit reader, which returns the stored byte
     * unchanged.
     */
    public static PsdRegionDecoder.ChannelReader createChannelReader(int depth) {
        if (depth == 32) {
            return new PsdRegionDecoder.ChannelReader() {
                @Override
                public byte readSample(byte[] data, int offset) {
                    return ColorConverter.decodeRgb32Channel(data, offset);
                }
            };
        }
        if (depth == 16) {
            return new PsdRegionDecoder.ChannelReader() {
                @Override
                public byte readSample(byte[] data, int offset) {
                    return ColorConverter.decodeRgb16Channel(data, offset);
                }
            };
        }

        return new PsdRegionDecoder.ChannelReader() {
            @Override
            public byte readSample(byte[] data, int offset) {
                return ColorConverter.decodeRgb8Channel(data, offset);
            }
        };
    }

    /**
     * Only depth 16 gets the two-byte writer; every other depth, 32 included, gets the one-byte
     * writer.
     */
    public static PsdLayerWriter.ChannelSetter createChannelWriter(int depth) {
        if (depth == 16) {
            return new PsdLayerWriter.ChannelSetter() {
                @Override
                public void setChannelValue(byte[] data, double value, int offset) {
                    ColorConverter.writeRgb16Channel(data, value, offset);
                }
            };
        }

        return new PsdLayerWriter.ChannelSetter() {
            @Override
            public void setChannelValue(byte[] data, double value, int offset) {
                ColorConverter.writeRgb8Channel(data, value, offset);
            }
        };
    }

    /**
     * Standard sRGB decoding: a linear segment up to 0.04045 and a 2.4 power above it, with the
     * input expected on 0..1.
     */
    private static double srgbToLinear(double channel) {
        if (channel <= 0.04045)
            return channel / 12.9232102;
        else
            return MathUtils.pow((channel + 0.055) / 1.055, 2.4);
    }

    /**
     * Lab transfer function: cube root above the threshold, and a linear segment with slope
     * kappa/116 below it.
     */
    private static double xyzToLabF(double value) {
        if (value > CIE_LAB_THRESHOLD)
            return MathUtils.pow(value, 0.3333333333333333d);
        else
            return (CIE_KAPPA * value + 16.0d) / 116.0d;
    }

    /**
     * Reads a little-endian float at the offset and maps it to a byte with the same exponent and
     * 255 scaling as decodeLinearChannel.
     */
    private static byte decodeRgb32Channel(byte[] data, int offset) {
        return TypeConverter
                .toByteWrapped(255.0 * MathUtils.pow(EndianConverter.LITTLE_ENDIAN.getSingle(data, offset), 0.4547069271758437d));
    }

    // 16-bit sample: the second byte holds the integer part, the first byte the fraction scaled to 0..255.
    private static byte decodeRgb16Channel(byte[] data, int offset) {
        // Bytes (128, 100) give 100 + 128/255, about 100.5, before rounding. The clamp matters at
        // the top: bytes (255, 255) give 256, which is reduced to 255.
        return TypeConverter.toByteWrapped(MathUtils.min(255.0,
                MathUtils.max(0.0d, MathUtils.round((data[offset + 1] & 255) + (data[offset] & 255) / 255.0))));
    }

    private static byte decodeRgb8Channel(byte[] data, int offset) {
        return data[offset];
    }

    /**
     * Uses the same two-byte layout that decodeRgb16Channel reads. Values are clamped to 0..255
     * first; the fractional part times 255, rounded, goes into the first byte and the converted
     * whole value into the second. For 100.5, the first byte receives 0.5*255 = 127.5 rounded.
     */
    private static void writeRgb16Channel(byte[] data, double value, int offset) {
        double clamped = value;
        if (clamped < 0.0d)
            clamped = 0.0d;
        else {
            clamped = Math.min(clamped, 255.0d);
        }

        byte hi = TypeConverter.toByteWrapped(clamped);

        data[offset] = TypeConverter.toByteWrapped(MathUtils.round(clamped % 1.0d * 255.0d));
        data[offset + 1] = hi;
    }

    /**
     * Clamps to 0..255 before converting, so negative or very large values don't wrap when
     * narrowed to a byte.
     */
    private static void writeRgb8Channel(byte[] data, double value, int offset) {
        double clamped = value;
        if (clamped < 0.0d)
            clamped = 0.0d;
        else {
            clamped = Math.min(clamped, 255.0d);
        }

        data[offset] = TypeConverter.toByteWrapped(clamped);
    }
}
