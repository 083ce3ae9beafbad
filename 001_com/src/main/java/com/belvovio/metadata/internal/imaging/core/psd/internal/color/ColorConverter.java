/*
 * Converts colors between RGB, XYZ, Lab, HSL, HSB and CMYK, packs and unpacks 32-bit ARGB
 * integers, and converts pixel sample buffers between 8-bit and wider depths. Most conversions
 * write their results into caller-supplied single-element arrays at index 0, so one call can
 * return several values. RGB and XYZ are linked by 3x3 matrices, and XYZ and Lab by white points.
 * Both come from ColorSpaceData and are chosen by an integer that the shorter overloads fix at 1.
 * For buffers, a depth (and, for writers, a color mode) selects a per-sample reader or writer,
 * which readPixels and writePixels apply across an array one sample step at a time.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.internal.functional.Actions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.functional.generic.Function2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.io.ByteWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixels.BitDepth;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.ArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.ByteConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.Convert;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.MathHelper;

/**
 * Has no fields and every member is static, so calls share no state and can be made in any order.
 */
public class ColorConverter {
    public static void rgbToXyz(final int r, final int g, final int b, final double[] x, final double[] y, final double[] z) {
        rgbToXyz(r, g, b, x, y, z, 1);
    }

    /**
     * Each 0..255 channel is scaled to 0..1 and linearized by gammaToLinear. Row i of the
     * profile's matrix then combines the three linear values into output component i, scaled to
     * 0..100. Example: white (255,255,255) linearizes to 1,1,1, so each output is 100 times the
     * sum of that matrix row.
     */
    public static void rgbToXyz(final int r, final int g, final int b, final double[] x, final double[] y, final double[] z, final int rgbProfile) {
        final double[][] mat = ColorSpaceData.rgbToXyzMatrix(rgbProfile);
        final double rl = gammaToLinear(r / 255.0);
        final double gl = gammaToLinear(g / 255.0);
        final double bl = gammaToLinear(b / 255.0);
        x[0] = (rl * mat[0][0] + gl * mat[0][1] + bl * mat[0][2]) * 100.0;
        y[0] = (rl * mat[1][0] + gl * mat[1][1] + bl * mat[1][2]) * 100.0;
        z[0] = (rl * mat[2][0] + gl * mat[2][1] + bl * mat[2][2]) * 100.0;
    }

    public static void xyzToRgb(final double x, final double y, final double z, final byte[] r, final byte[] g, final byte[] b) {
        xyzToRgb(x, y, z, r, g, b, 1);
    }

    public static void xyzToRgb(final double x, final double y, final double z, final byte[] r, final byte[] g, final byte[] b, final int rgbProfile) {
        // Inputs on the 0..100 scale are reduced to 0..1 before the matrix from
        // ColorSpaceData.xyzToRgbMatrix turns them into linear channels.
        final double xn = x / 100.0;
        final double yn = y / 100.0;
        final double zn = z / 100.0;
        final double[][] mat = ColorSpaceData.xyzToRgbMatrix(rgbProfile);
        final double rl = xn * mat[0][0] + yn * mat[0][1] + zn * mat[0][2];
        final double gl = xn * mat[1][0] + yn * mat[1][1] + zn * mat[1][2];
        final double bl = xn * mat[2][0] + yn * mat[2][1] + zn * mat[2][2];
        // Each linear channel is re-encoded. Values above 0.0031308 take the power curve with the
        // 1.055 and 0.055 terms, and smaller ones take the straight 12.92 slope. Negative linear
        // values fall into the slope branch and stay negative.
        final double rgb = (rl > 0.0031308) ? (1.055 * MathHelper.pow(rl, 0.4166666666666667) - 0.055) : (12.92 * rl);
        final double rgg = (gl > 0.0031308) ? (1.055 * MathHelper.pow(gl, 0.4166666666666667) - 0.055) : (12.92 * gl);
        final double rgb2 = (bl > 0.0031308) ? (1.055 * MathHelper.pow(bl, 0.4166666666666667) - 0.055) : (12.92 * bl);
        // Channels are rounded to ints before clamping, so out-of-gamut colors, which the matrix
        // can yield as negative or above 1, do not wrap around when cast to byte.
        final int ir = ByteRounder.roundToInt(rgb * 256.0);
        final int ig = ByteRounder.roundToInt(rgg * 256.0);
        final int ib = ByteRounder.roundToInt(rgb2 * 256.0);
        if (ir < 0) {
            r[0] = 0;
        } else if (ir > 255) {
            // -1 is the byte 0xFF, which reads back as 255 once masked with & 0xFF.
            r[0] = -1;
        } else {
            r[0] = (byte)ir;
        }
        if (ig < 0) {
            g[0] = 0;
        } else if (ig > 255) {
            g[0] = -1;
        } else {
            g[0] = (byte)ig;
        }
        if (ib < 0) {
            b[0] = 0;
        } else if (ib > 255) {
            b[0] = -1;
        } else {
            b[0] = (byte)ib;
        }
    }

    /**
     * Hue comes out in degrees 0..360, and saturation and lightness in percent. Lightness is the
     * mean of the largest and smallest channel. Saturation divides the spread by 2L below the
     * midpoint and by 2 - 2L above it, which keeps it within 0..1 before scaling.
     */
    public static void rgbToHsl(final byte r, final byte g, final byte b, final double[] h, final double[] s, final double[] l) {
        final double var_r = (r & 0xFF) / 255.0;
        final double var_g = (g & 0xFF) / 255.0;
        final double var_b = (b & 0xFF) / 255.0;
        final double var_min = MathHelper.min(var_r, MathHelper.min(var_g, var_b));
        final double var_max = MathHelper.max(var_r, MathHelper.max(var_g, var_b));
        final double del_max = var_max - var_min;
        h[0] = 0.0;
        s[0] = 0.0;
        l[0] = 0.0;
        l[0] = (var_max + var_min) / 2.0;
        // A grey has zero spread, so hue and saturation stay 0 and the divisions by del_max are
        // skipped.
        if (del_max == 0.0) {
            h[0] = 0.0;
            s[0] = 0.0;
        } else {
            if (l[0] <= 0.5) {
                s[0] = del_max / (2.0 * l[0]);
            } else {
                s[0] = del_max / (2.0 - 2.0 * l[0]);
            }
            // Hue is a sector position 0..6 measured from the largest channel. Red is tested
            // first, then blue, then green, so ties go to the earlier one. Example: pure blue
            // gives 4 + 0 = 4, or 240 degrees. Cyan (0,255,255) takes the blue branch, 4 + (0-1)/1
            // = 3, which is 180 degrees.
            if (var_r == var_max) {
                h[0] = (var_g - var_b) / del_max;
                // Adding 6 maps the negative range -1..0 for reds leaning toward blue onto 5..6,
                // keeping hue non-negative.
                if (var_g < var_b) {
                    h[0] += 6.0;
                }
            } else if (var_b == var_max) {
                h[0] = 4.0 + (var_r - var_g) / del_max;
            } else if (var_g == var_max) {
                h[0] = 2.0 + (var_b - var_r) / del_max;
            }
        }
        h[0] *= 60.0;
        s[0] *= 100.0;
        l[0] *= 100.0;
    }

    /**
     * Expects hue in degrees and saturation and lightness in percent. temp is the top of the
     * channel range and temp2 = 2L - temp its bottom. Each channel's position is the hue shifted
     * by +1/3, 0 and -1/3 of a turn for red, green and blue.
     */
    public static void hslToRgb(final double h, final double s, final double l, final byte[] r, final byte[] g, final byte[] b) {
        final double var_h = h / 360.0;
        final double var_s = s / 100.0;
        final double var_l = l / 100.0;
        double temp = 0.0;
        if (var_l < 0.5) {
            temp = var_l * (1.0 + var_s);
        } else {
            temp = var_l + var_s - var_l * var_s;
        }
        final double temp2 = 2.0 * var_l - temp;
        final double[] temprgb = { var_h + 0.3333333333333333, var_h, var_h - 0.3333333333333333 };
        for (int i = 0; i < 3; ++i) {
            // A single add or subtract wraps a shifted hue into 0..1. This covers hues from 0 to
            // 360; a value further out is not folded again.
            if (temprgb[i] < 0.0) {
                temprgb[i] += 1.0;
            }
            if (temprgb[i] > 1.0) {
                temprgb[i] -= 1.0;
            }
            // The ramp rises from temp2 to temp over the first sixth, stays at temp until one
            // half, falls back to temp2 by two thirds, then stays at temp2. Example h=0, s=100,
            // l=50: temp=1 and temp2=0, and positions 1/3, 0 and 2/3 give 1, 0 and 0, so the
            // result is (255,0,0).
            if (temprgb[i] < 0.16666666666666666) {
                temprgb[i] = temp2 + (temp - temp2) * 6.0 * temprgb[i];
            } else if (temprgb[i] >= 0.16666666666666666 && temprgb[i] < 0.5) {
                temprgb[i] = temp;
            } else if (temprgb[i] >= 0.5 && temprgb[i] < 0.6666666666666666) {
                temprgb[i] = temp2 + (temp - temp2) * (0.6666666666666666 - temprgb[i]) * 6.0;
            } else {
                temprgb[i] = temp2;
            }
        }
        r[0] = ByteRounder.roundToByte(MathHelper.round(temprgb[0] * 255.0));
        g[0] = ByteRounder.roundToByte(MathHelper.round(temprgb[1] * 255.0));
        b[0] = ByteRounder.roundToByte(MathHelper.round(temprgb[2] * 255.0));
    }

    /**
     * Takes the low three bytes of a packed 0xAARRGGBB value and ignores alpha.
     */
    public static void unpackRgb(final int argb, final byte[] r, final byte[] g, final byte[] b) {
        r[0] = (byte)(argb >> 16 & 0xFF);
        g[0] = (byte)(argb >> 8 & 0xFF);
        b[0] = (byte)(argb & 0xFF);
    }

    /**
     * Uses the same layout as unpackRgb, with alpha taken from the top byte.
     */
    public static void unpackArgb(final int argb, final byte[] r, final byte[] g, final byte[] b, final byte[] a) {
        r[0] = (byte)(argb >> 16 & 0xFF);
        g[0] = (byte)(argb >> 8 & 0xFF);
        b[0] = (byte)(argb & 0xFF);
        a[0] = (byte)(argb >> 24 & 0xFF);
    }

    /**
     * Returns the 0..1 values of rgbToCmyk rescaled to percent.
     */
    public static void rgbToCmykPercent(final byte r, final byte g, final byte b, final double[] c, final double[] m, final double[] y, final double[] k) {
        rgbToCmyk(r, g, b, c, m, y, k);
        k[0] *= 100.0;
        c[0] *= 100.0;
        m[0] *= 100.0;
        y[0] *= 100.0;
    }

    /**
     * Runs rgbToCmyk into temporary arrays, then scales each 0..1 component to 0..255 through
     * Convert.toByte.
     */
    public static void rgbToCmykBytes(final byte r, final byte g, final byte b, final byte[] c, final byte[] m, final byte[] y, final byte[] k) {
        double vc = 0.0;
        double vm = 0.0;
        double vy = 0.0;
        double vk = 0.0;
        final double[] tempc = { 0.0 };
        final double[] tempm = { 0.0 };
        final double[] tempy = { 0.0 };
        final double[] tempk = { 0.0 };
        rgbToCmyk(r, g, b, tempc, tempm, tempy, tempk);
        vc = tempc[0];
        vm = tempm[0];
        vy = tempy[0];
        vk = tempk[0];
        c[0] = Convert.toByte(Double.valueOf(vc * 255.0));
        m[0] = Convert.toByte(Double.valueOf(vm * 255.0));
        y[0] = Convert.toByte(Double.valueOf(vy * 255.0));
        k[0] = Convert.toByte(Double.valueOf(vk * 255.0));
    }

    /**
     * K is 1 minus the brightest channel, and each of C, M and Y is its channel's remaining ink
     * divided by 1 - K. Example (255,128,0): max 1 gives K = 0, so C = 0, M = 1 - 128/255 ≈ 0.498
     * and Y = 1.
     */
    public static void rgbToCmyk(final byte r, final byte g, final byte b, final double[] c, final double[] m, final double[] y, final double[] k) {
        double var_r = (r & 0xFF) / 255.0;
        double var_g = (g & 0xFF) / 255.0;
        double var_b = (b & 0xFF) / 255.0;
        k[0] = 1.0 - MathHelper.max(var_b, MathHelper.max(var_r, var_g));
        // When K is about 1, the divisor 1 - K is near zero. The tolerance is far below one step
        // of 1/255, so this branch runs only for pure black, where C, M and Y all become 1.
        if (MathHelper.abs(k[0] - 1.0) < 1.0E-5) {
            c[0] = 1.0 - var_r;
            m[0] = 1.0 - var_g;
            y[0] = 1.0 - var_b;
        } else {
            c[0] = (1.0 - var_r - k[0]) / (1.0 - k[0]);
            m[0] = (1.0 - var_g - k[0]) / (1.0 - k[0]);
            y[0] = (1.0 - var_b - k[0]) / (1.0 - k[0]);
        }
    }

    /**
     * Takes percentages 0..100. Each channel is 255 times the fraction left by its ink and by
     * black. Example: C=M=Y=0 and K=50 give 127.5 for all three before Convert.toByte.
     */
    public static void cmykToRgb(final double c, final double m, final double y, final double k, final byte[] r, final byte[] g, final byte[] b) {
        final double var_c = c / 100.0;
        final double var_m = m / 100.0;
        final double var_y = y / 100.0;
        final double var_k = k / 100.0;
        r[0] = Convert.toByte(Double.valueOf(255.0 * (1.0 - var_c) * (1.0 - var_k)));
        g[0] = Convert.toByte(Double.valueOf(255.0 * (1.0 - var_m) * (1.0 - var_k)));
        b[0] = Convert.toByte(Double.valueOf(255.0 * (1.0 - var_y) * (1.0 - var_k)));
    }

    /**
     * Applies the same formula as the percentage overload, but reads each ink as 0..255, so it
     * pairs with rgbToCmykBytes.
     */
    public static void cmykToRgb(final byte c, final byte m, final byte y, final byte k, final byte[] r, final byte[] g, final byte[] b) {
        double var_c = (c & 0xFF) / 255.0;
        double var_m = (m & 0xFF) / 255.0;
        double var_y = (y & 0xFF) / 255.0;
        final double var_k = (k & 0xFF) / 255.0;
        r[0] = Convert.toByte(Double.valueOf(255.0 * ((1.0 - var_c) * (1.0 - var_k))));
        g[0] = Convert.toByte(Double.valueOf(255.0 * (1.0 - var_m) * (1.0 - var_k)));
        b[0] = Convert.toByte(Double.valueOf(255.0 * ((1.0 - var_y) * (1.0 - var_k))));
    }

    public static int packRgb(final byte r, final byte g, final byte b) {
        // Alpha is (byte)-1, the byte 0xFF, so the packed color is fully opaque.
        return packArgb(r, g, b, (byte)(-1));
    }

    public static int packArgb(final byte r, final byte g, final byte b, final byte a) {
        // Each byte is masked with 0xFF before shifting, so negative bytes do not sign-extend over
        // the higher channels. Example: r=0x12, g=0x34, b=0x56, a=(byte)-1 gives 0xFF123456.
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
    }

    /**
     * Expects hue in degrees and saturation and brightness in percent. i is the 60-degree sector
     * and f the position inside it. var_1 is the lowest channel value, and var_2 and var_3 are the
     * falling and rising channels within the sector.
     */
    public static void hsbToRgb(final double hue, final double saturation, final double brightness, final byte[] red, final byte[] green, final byte[] blue) {
        // % 6 maps 360 back to sector 0. A negative hue gives a negative sector that matches no
        // case, leaving all channels at 0.
        final int i = Convert.toInt32(Double.valueOf(MathHelper.floor(hue / 60.0))) % 6;
        final double f = hue / 60.0 - MathHelper.floor(hue / 60.0);
        final double var_b = brightness / 100.0;
        final double var_s = saturation / 100.0;
        final double var_1 = var_b * (1.0 - var_s);
        final double var_2 = var_b * (1.0 - f * var_s);
        final double var_3 = var_b * (1.0 - (1.0 - f) * var_s);
        double r = 0.0;
        double g = 0.0;
        double b = 0.0;
        // Example: hue 90, saturation 100 and brightness 100 give i = 1 and f = 0.5. Then var_1 =
        // 0 and var_2 = 0.5, so r = 127.5, g = 255 and b = 0 before byte conversion.
        switch (i) {
            case 0: {
                r = var_b;
                g = var_3;
                b = var_1;
                break;
            }
            case 1: {
                r = var_2;
                g = var_b;
                b = var_1;
                break;
            }
            case 2: {
                r = var_1;
                g = var_b;
                b = var_3;
                break;
            }
            case 3: {
                r = var_1;
                g = var_2;
                b = var_b;
                break;
            }
            case 4: {
                r = var_3;
                g = var_1;
                b = var_b;
                break;
            }
            case 5: {
                r = var_b;
                g = var_1;
                b = var_2;
                break;
            }
        }
        red[0] = Convert.toByte(Double.valueOf(r * 255.0));
        green[0] = Convert.toByte(Double.valueOf(g * 255.0));
        blue[0] = Convert.toByte(Double.valueOf(b * 255.0));
    }

    /**
     * Brightness is the largest channel as a percentage, and saturation is the spread divided by
     * that largest channel, both 0..100. Hue uses the same sector arithmetic as rgbToHsl, in
     * degrees.
     */
    public static void rgbToHsb(final byte r, final byte g, final byte b, final double[] hue, final double[] saturation, final double[] brightness) {
        final byte var_min = MathHelper.minByte(r, MathHelper.minByte(g, b));
        final byte var_max = MathHelper.maxByte(r, MathHelper.maxByte(g, b));
        double del_max = (var_max & 0xFF) - (var_min & 0xFF) + 0.0;
        hue[0] = 0.0;
        saturation[0] = 0.0;
        brightness[0] = 0.0;
        brightness[0] = (var_max & 0xFF) / 255.0 * 100.0;
        // The spread is a whole number, so this tests for zero. That case includes black, where
        // the maximum is 0, so the saturation division below never divides by zero.
        if (MathHelper.abs(del_max) < 1.0E-4) {
            hue[0] = 0.0;
            saturation[0] = 0.0;
        } else {
            saturation[0] = del_max / (var_max & 0xFF) * 100.0;
            // Channels are tested in red, green, blue order here, unlike rgbToHsl, yet ties still
            // land on the same hue. Cyan (0,255,255) takes the green branch, 2 + 255/255 = 3, or
            // 180 degrees.
            if (r == var_max) {
                hue[0] = ((g & 0xFF) - (b & 0xFF)) / del_max;
                if ((g & 0xFF) < (b & 0xFF)) {
                    hue[0] += 6.0;
                }
            } else if (g == var_max) {
                hue[0] = 2.0 + ((b & 0xFF) - (r & 0xFF)) / del_max;
            } else if (b == var_max) {
                hue[0] = 4.0 + ((r & 0xFF) - (g & 0xFF)) / del_max;
            }
            hue[0] *= 60.0;
        }
    }

    /**
     * Splits a packed 0xAARRGGBB int into channels and ignores alpha.
     */
    public static void rgbIntToHsb(final int color, final double[] hue, final double[] saturation, final double[] brightness) {
        final byte red = (byte)(color >> 16 & 0xFF);
        final byte green = (byte)(color >> 8 & 0xFF);
        final byte blue = (byte)(color & 0xFF);
        rgbToHsb(red, green, blue, hue, saturation, brightness);
    }

    public static void labToXyz(final double l, final double a, final double b, final double[] x, final double[] y, final double[] z) {
        labToXyz(l, a, b, x, y, z, 1);
    }

    /**
     * Inverts xyzToLab against the white point selected by iWP. fy comes from L, and fx and fz are
     * offset from it by a/500 and b/200. Each is cubed, or sent through the linear segment when
     * its cube is at or below 0.008856.
     */
    public static void labToXyz(final double l, final double a, final double b, final double[] x, final double[] y, final double[] z, final int iWP) {
        final double nonLinearFy = (l + 16.0) / 116.0;
        final double nonLinearFx = a / 500.0 + nonLinearFy;
        final double nonLinearFz = nonLinearFy - b / 200.0;
        final double[] wpVal = ColorSpaceData.whitePoint(iWP);
        final double cubedFx = nonLinearFx * nonLinearFx * nonLinearFx;
        final double cubedFz = nonLinearFz * nonLinearFz * nonLinearFz;
        x[0] = wpVal[0] * ((cubedFx > 0.008856) ? cubedFx : ((nonLinearFx - 0.13793103448275862) / 7.787));
        // Y is computed from L directly and switches to L/903.3 at or below the threshold near 8.
        // Example L=50, a=b=0: every f is 66/116 ≈ 0.569, which cubes to ≈ 0.184, so the output is
        // about 0.184 times each white-point component.
        y[0] = wpVal[1] * ((l > 7.9996247999999985) ? MathHelper.pow((l + 16.0) / 116.0, 3.0) : (l / 903.3));
        z[0] = wpVal[2] * ((cubedFz > 0.008856) ? cubedFz : ((nonLinearFz - 0.13793103448275862) / 7.787));
    }

    public static void xyzToLab(final double x, final double y, final double z, final double[] l, final double[] a, final double[] b) {
        xyzToLab(x, y, z, l, a, b, 1);
    }

    public static void xyzToLab(final double x, final double y, final double z, final double[] l, final double[] a, final double[] b, final int iWP) {
        // Each component is divided by the white point before the nonlinear step. XYZ equal to the
        // white point therefore gives f = 1 everywhere, and hence L=100 and a=b=0. L is floored at
        // 0.
        final double[] wpVal = ColorSpaceData.whitePoint(iWP);
        final double nonLinearFx = xyzToLabComponent(x / wpVal[0]);
        final double nonLinearFy = xyzToLabComponent(y / wpVal[1]);
        final double nonLinearFz = xyzToLabComponent(z / wpVal[2]);
        l[0] = MathHelper.max(0.0, 116.0 * nonLinearFy - 16.0);
        a[0] = 500.0 * (nonLinearFx - nonLinearFy);
        b[0] = 200.0 * (nonLinearFy - nonLinearFz);
    }

    public static void labToRgb(final double l, final double a, final double b, final byte[] r, final byte[] g, final byte[] bl) {
        labToRgb(l, a, b, r, g, bl, 1);
    }

    // Stores L scaled to 0..255 and a, b offset by 128, clamped to bytes.
    public static void labToRgb(final double l, final double a, final double b, final byte[] r, final byte[] g, final byte[] bl, final int iWP) {
        // The bytes written are a Lab encoding of the input, not RGB.
        double vl = l;
        double va = a;
        double vb = b;
        r[0] = Convert.toByte(Double.valueOf(MathHelper.min(255.0, MathHelper.max(0.0, vl / 100.0 * 255.0))));
        g[0] = Convert.toByte(Double.valueOf(MathHelper.min(255.0, MathHelper.max(0.0, va + 128.0))));
        bl[0] = Convert.toByte(Double.valueOf(MathHelper.min(255.0, MathHelper.max(0.0, vb + 128.0))));
    }

    /**
     * Chooses the per-sample reader by bit depth. Depths 32 and 16 get their own readers, and any
     * other depth falls through to the 8-bit reader, which returns the byte unchanged.
     */
    static Function2<byte[], Integer, Byte> selectPixelReader(final int depth) {
        if (depth == 32) {
            return new Function2<byte[], Integer, Byte>() {
                @Override
                public Byte invoke(final byte[] byteSrc, final Integer offset) {
                    return readPixel32(byteSrc, offset);
                }
            };
        }
        if (depth == 16) {
            return new Function2<byte[], Integer, Byte>() {
                @Override
                public Byte invoke(final byte[] byteSrc, final Integer offset) {
                    return readPixel16(byteSrc, offset);
                }
            };
        }
        return new Function2<byte[], Integer, Byte>() {
            @Override
            public Byte invoke(final byte[] byteSrc, final Integer offset) {
                return readPixel8(byteSrc, offset);
            }
        };
    }

    public static Actions.Action3<byte[], Double, Integer> createPixelWriter(final int depth) {
        // Fixes the color mode at 3, so the gray 16-bit writer and the depth-32 exception are
        // never reached through this method.
        return selectPixelWriter(depth, (short)3);
    }

    /**
     * Depth 16 with color mode 4 gets the gray writer. Depth 32 with mode 4 throws
     * RuntimeException when selected, before any pixel is written. Any depth other than 16 or 32
     * gets the 8-bit writer.
     */
    public static Actions.Action3<byte[], Double, Integer> selectPixelWriter(final int depth, final short colorMode) {
        if (depth == 16) {
            if (colorMode == 4) {
                return new Actions.Action3<byte[], Double, Integer>() {
                    @Override
                    public void invoke(final byte[] byteSrc, final Double pixelSrc, final Integer offset) {
                        writePixel16Gray(byteSrc, pixelSrc, offset);
                    }
                };
            }
            return new Actions.Action3<byte[], Double, Integer>() {
                @Override
                public void invoke(final byte[] byteSrc, final Double pixelSrc, final Integer offset) {
                    writePixel16(byteSrc, pixelSrc, offset);
                }
            };
        }
        if (depth == 32) {
            if (colorMode == 4) {
                throw new RuntimeException("Unsupported color mode");
            }
            return new Actions.Action3<byte[], Double, Integer>() {
                @Override
                public void invoke(final byte[] byteSrc, final Double pixelSrc, final Integer offset) {
                    writePixel32(byteSrc, pixelSrc, offset);
                }
            };
        }
        return new Actions.Action3<byte[], Double, Integer>() {
            @Override
            public void invoke(final byte[] byteSrc, final Double pixelSrc, final Integer offset) {
                writePixel8(byteSrc, pixelSrc, offset);
            }
        };
    }

    /**
     * Reduces each sample of pixelValues to one byte. pixelValues.length must be a multiple of
     * step, since each pass reads a whole sample starting at i and stores it at i / step.
     */
    public static byte[] readPixels(final byte[] pixelValues, final int depth) {
        final Function2<byte[], Integer, Byte> getPixel = selectPixelReader(depth);
        final int step = BitDepth.bytesPerSample(depth);
        byte[] res = new byte[pixelValues.length / step];
        for (int i = 0; i < pixelValues.length; i += step) {
            res[i / step] = getPixel.invoke(pixelValues, i);
        }
        return res;
    }

    /**
     * Widens each 8-bit value into a step-byte sample written at i, so the result is step times
     * longer. Values are masked with 0xFF so they reach the writer as 0..255.
     */
    static byte[] writePixels(final byte[] pixelValues, final int depth) {
        final Actions.Action3<byte[], Double, Integer> setPixel = createPixelWriter(depth);
        final int step = BitDepth.bytesPerSample(depth);
        final byte[] res = new byte[pixelValues.length * step];
        for (int i = 0; i < res.length; i += step) {
            setPixel.invoke(res, (double)(pixelValues[i / step] & 0xFF), i);
        }
        return res;
    }

    /**
     * Linearizes a 0..1 gamma-encoded value with a straight division up to 0.04045 and the 2.4
     * power curve above it. An input of 1 gives exactly 1.
     */
    private static double gammaToLinear(double value) {
        if (value <= 0.04045) {
            return value / 12.9232102;
        }
        return MathHelper.pow((value + 0.055) / 1.055, 2.4);
    }

    /**
     * Takes the cube root above 0.008856 and a linear segment below it. An input of 0 gives
     * 16/116, so black maps to L = 0 in xyzToLab.
     */
    private static double xyzToLabComponent(double value) {
        if (value > 0.008856) {
            return MathHelper.pow(value, 0.3333333333333333);
        }
        return (903.3 * value + 16.0) / 116.0;
    }

    /**
     * Four bytes of zero, zero, zero and a nonzero value are returned as that last byte. Any other
     * pattern is read as a single-precision value by ByteConverter.toSingle, raised to the fixed
     * exponent and scaled by 255.
     */
    private static byte readPixel32(final byte[] byteSrc, final int offset) {
        final double gamma = 0.4547069271758437;
        final int pixelSize = 4;
        final byte[] pixelBuf = new byte[pixelSize];
        ArrayBuffer.copy(byteSrc, offset, pixelBuf, 0, pixelSize);
        if (pixelBuf[0] == 0 && pixelBuf[1] == 0 && pixelBuf[2] == 0 && pixelBuf[3] != 0) {
            return pixelBuf[3];
        }
        return ByteRounder.roundToByte(255.0 * MathHelper.pow(ByteConverter.toSingle(pixelBuf, 0), gamma));
    }

    private static byte readPixel16(final byte[] byteSrc, final int offset) {
        // The byte at offset + 1 is the whole part, and the byte at offset adds a fraction of at
        // most 1, before rounding and clamping to 0..255. Example: bytes {200, 10} give 10 +
        // 200/255 ≈ 10.78, which rounds to 11.
        return ByteRounder.roundToByte(MathHelper.min(255.0, MathHelper.max(0.0, MathHelper.round((byteSrc[offset + 1] & 0xFF) + (byteSrc[offset] & 0xFF) / 255.0))));
    }

    private static byte readPixel8(final byte[] byteSrc, final int offset) {
        return byteSrc[offset];
    }

    private static void writePixel16(final byte[] byteSrc, final double pixelSrc, final int offset) {
        // Clamps to 0..255, then multiplies by 257 so the 8-bit range spans the 16-bit range: 255
        // becomes 65535 and 128 becomes 32896.
        final double execVal = (pixelSrc < 0.0) ? 0.0 : ((pixelSrc > 255.0) ? 255.0 : pixelSrc);
        ByteWriter.write16(ByteRounder.roundToUShort(execVal * 257.0), byteSrc, offset);
    }

    private static void writePixel32(final byte[] byteSrc, final double pixelSrc, final int offset) {
        // Applies the same clamp and 257 scale as writePixel16, but hands the result to
        // ByteWriter.write32.
        final double execVal = (pixelSrc < 0.0) ? 0.0 : ((pixelSrc > 255.0) ? 255.0 : pixelSrc);
        ByteWriter.write32(ByteRounder.roundToUShort(execVal * 257.0), byteSrc, offset);
    }

    private static void writePixel16Gray(final byte[] byteSrc, final double pixelSrc, final int offset) {
        // Writes the rounded byte into both bytes. This gives the same value that v*257 produces
        // (200 becomes 0xC8C8 = 51400) without depending on byte order.
        final double execVal = (pixelSrc < 0.0) ? 0.0 : ((pixelSrc > 255.0) ? 255.0 : pixelSrc);
        final byte val = ByteRounder.roundToByte(execVal);
        byteSrc[offset] = val;
        byteSrc[offset + 1] = val;
    }

    private static void writePixel8(final byte[] byteSrc, final double pixelSrc, final int offset) {
        // Clamps first, so the rounding to a byte only sees values in 0..255.
        final double execVal = (pixelSrc < 0.0) ? 0.0 : ((pixelSrc > 255.0) ? 255.0 : pixelSrc);
        byteSrc[offset] = ByteRounder.roundToByte(execVal);
    }
}
