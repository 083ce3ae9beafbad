/*
 * Converts single colors between packed RGB/ARGB ints, RGB bytes, CIE XYZ, CIE L*a*b* and CMYK,
 * and builds per-sample readers and writers chosen by bit depth. Results come back through the
 * first element of caller-supplied one-element arrays, so callers must allocate those arrays
 * before each call. The XYZ and Lab paths take a colorSpace number that selects matrices or a
 * white point from ColorSpaceMatrices, and the shorter overloads pass 1. The CMYK helpers work on
 * 0-1 doubles internally and scale to bytes through ObjectConverter.toByte. The readers and
 * writers clamp or scale samples to one byte per channel, and 16-bit samples are packed as a
 * fraction byte followed by a whole byte.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ByteArrayReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.psdwriter.PsdLayerWriter;
import com.belvovio.metadata.internal.core.api.imaging.internal.numerics.CastHelper;

/**
 * Color conversion helpers (RGB, CIE XYZ, CIE L*a*b*, CMYK) and per-sample readers and writers.
 */
public final class ColorConverter {

    // ---------------------------------------------------------------------
    // RGB <-> XYZ  (single-sample helpers)
    // ---------------------------------------------------------------------

    /**
     * Converts RGB (each component 0-255 range) to CIE XYZ using the default color space.
     */
    public static void rgbToXyz(int r, int g, int b, double[] x, double[] y, double[] z) {
        rgbToXyz(r, g, b, x, y, z, 1);
    }

    /**
     * Normalises each 0-255 component to 0-1, linearises it with srgbToLinear, multiplies by the
     * 3x3 matrix for colorSpace and scales by 100, so for white (255,255,255) each output is 100
     * times the sum of that matrix row.
     */
    public static void rgbToXyz(int r, int g, int b, double[] x, double[] y, double[] z, int colorSpace) {
        double var_R = r / 255d;
        double var_G = g / 255d;
        double var_B = b / 255d;
        double[][] colorSpaceMatrix = ColorSpaceMatrices.toXyzMatrix(colorSpace);
        var_R = srgbToLinear(var_R);
        var_G = srgbToLinear(var_G);
        var_B = srgbToLinear(var_B);
        x[0] = (var_R * colorSpaceMatrix[0][0] + var_G * colorSpaceMatrix[0][1] + var_B * colorSpaceMatrix[0][2]) * 100d;
        y[0] = (var_R * colorSpaceMatrix[1][0] + var_G * colorSpaceMatrix[1][1] + var_B * colorSpaceMatrix[1][2]) * 100d;
        z[0] = (var_R * colorSpaceMatrix[2][0] + var_G * colorSpaceMatrix[2][1] + var_B * colorSpaceMatrix[2][2]) * 100d;
    }

    public static void xyzToRgb(double x, double y, double z, byte[] r, byte[] g, byte[] b) {
        xyzToRgb(x, y, z, r, g, b, 1);
    }

    /**
     * Reverses rgbToXyz: it divides by 100, applies the from-XYZ matrix, then applies the sRGB
     * encoding curve (linear below 0.0031308, 1/2.4 power above) and scales by 256 before clamping
     * to 0-255.
     */
    public static void xyzToRgb(double x, double y, double z, byte[] r, byte[] g, byte[] b, int colorSpace) {
        double var_X = x / 100d;
        double var_Y = y / 100d;
        double var_Z = z / 100d;
        double var_R, var_G, var_B;
        double[][] colorSpaceMatrix = ColorSpaceMatrices.fromXyzMatrix(colorSpace);
        var_R = var_X * colorSpaceMatrix[0][0] + var_Y * colorSpaceMatrix[0][1] + var_Z * colorSpaceMatrix[0][2];
        var_G = var_X * colorSpaceMatrix[1][0] + var_Y * colorSpaceMatrix[1][1] + var_Z * colorSpaceMatrix[1][2];
        var_B = var_X * colorSpaceMatrix[2][0] + var_Y * colorSpaceMatrix[2][1] + var_Z * colorSpaceMatrix[2][2];
        var_R = var_R > 0.0031308d ? 1.055d * MathHelper.pow(var_R, 1d / 2.4d) - 0.055d : 12.92d * var_R;
        var_G = var_G > 0.0031308d ? 1.055d * MathHelper.pow(var_G, 1d / 2.4d) - 0.055d : 12.92d * var_G;
        var_B = var_B > 0.0031308d ? 1.055d * MathHelper.pow(var_B, 1d / 2.4d) - 0.055d : 12.92d * var_B;
        // Scaling by 256 means a fully saturated channel of 1.0 gives 256, which the checks below
        // clamp to 0xFF; negative, out-of-gamut results become 0.
        int ir = CastHelper.doubleToInt(var_R * 256);
        int ig = CastHelper.doubleToInt(var_G * 256);
        int ib = CastHelper.doubleToInt(var_B * 256);
        if (ir < 0) {
            r[0] = 0;
        } else if (ir > 255) {
            r[0] = (byte) 0xFF;
        } else {
            r[0] = (byte) ir;
        }
        if (ig < 0) {
            g[0] = 0;
        } else if (ig > 255) {
            g[0] = (byte) 0xFF;
        } else {
            g[0] = (byte) ig;
        }
        if (ib < 0) {
            b[0] = 0;
        } else if (ib > 255) {
            b[0] = (byte) 0xFF;
        } else {
            b[0] = (byte) ib;
        }
    }

    /**
     * Takes bits 23-16, 15-8 and 7-0 and ignores the top byte, so 0x12345678 gives r=0x34, g=0x56,
     * b=0x78.
     */
    public static void unpackRgb(int value, byte[] r, byte[] g, byte[] b) {
        r[0] = (byte) ((value >> 16) & 0xFF);
        g[0] = (byte) ((value >> 8) & 0xFF);
        b[0] = (byte) (value & 0xFF);
    }

    // ---------------------------------------------------------------------
    // RGB / ARGB <-> CMYK packed
    // ---------------------------------------------------------------------

    /**
     * Returns the alpha byte followed by the inverted cyan, magenta, yellow and black bytes.
     */
    public static byte[] argbToCmyk(int argb) {
        // Alpha is copied through unchanged; the masks keep each byte to its low eight bits, so
        // any int is accepted.
        byte a = (byte) ((argb >> 24) & 0xFF);
        byte r = (byte) ((argb >> 16) & 0xFF);
        byte g = (byte) ((argb >> 8) & 0xFF);
        byte b = (byte) (argb & 0xFF);
        double[] cyan = {0};
        double[] magenta = {0};
        double[] yellow = {0};
        double[] black = {0};
        rgbToCmyk(r, g, b, cyan, magenta, yellow, black);
        // Each ink is stored as 255 times one minus its 0-1 amount, so opaque white 0xFFFFFFFF
        // gives alpha then four values of 255, and opaque black gives alpha then four values of 0.
        return new byte[]{
                a,
                ObjectConverter.toByte(255d * (1 - cyan[0])),
                ObjectConverter.toByte(255d * (1 - magenta[0])),
                ObjectConverter.toByte(255d * (1 - yellow[0])),
                ObjectConverter.toByte(255d * (1 - black[0]))
        };
    }

    /**
     * Same extraction as argbToCmyk but with no alpha and no inversion: pure red 0xFF0000 gives
     * cyan 0, magenta and yellow 255, black 0.
     */
    public static byte[] rgbToCmyk(int rgb) {
        byte r = (byte) ((rgb >> 16) & 0xFF);
        byte g = (byte) ((rgb >> 8) & 0xFF);
        byte b = (byte) (rgb & 0xFF);
        double[] cyan = {0};
        double[] magenta = {0};
        double[] yellow = {0};
        double[] black = {0};
        rgbToCmyk(r, g, b, cyan, magenta, yellow, black);
        return new byte[]{
                ObjectConverter.toByte(255d * cyan[0]),
                ObjectConverter.toByte(255d * magenta[0]),
                ObjectConverter.toByte(255d * yellow[0]),
                ObjectConverter.toByte(255d * black[0])
        };
    }

    /**
     * Converts RGB bytes to CMYK components in the 0-1 range.
     */
    public static void rgbToCmyk(byte r, byte g, byte b, double[] c, double[] m, double[] y, double[] k) {
        double var_R = (r & 0xFF) / 255d;
        double var_G = (g & 0xFF) / 255d;
        double var_B = (b & 0xFF) / 255d;
        // Black is one minus the brightest channel; for example r=128, g=64, b=0 gives k≈0.498,
        // then c=0, m≈0.5, y=1.
        k[0] = 1 - MathHelper.max(var_B, MathHelper.max(var_R, var_G));
        // Near pure black 1-k is about zero, so the division below would blow up; this branch uses
        // 1 minus each channel instead, which is 1 for all three at black.
        if (MathHelper.abs(k[0] - 1) < 0.00001) {
            c[0] = 1 - var_R;
            m[0] = 1 - var_G;
            y[0] = 1 - var_B;
        } else {
            c[0] = (1 - var_R - k[0]) / (1 - k[0]);
            m[0] = (1 - var_G - k[0]) / (1 - k[0]);
            y[0] = (1 - var_B - k[0]) / (1 - k[0]);
        }
    }

    public static void cmykToRgb(double c, double m, double y, double k, byte[] r, byte[] g, byte[] b) {
        // This overload takes percentages from 0 to 100; c=50, k=0 gives 255*0.5 = 127.5 red
        // before toByte.
        double var_C = c / 100;
        double var_M = m / 100;
        double var_Y = y / 100;
        double var_K = k / 100;
        r[0] = ObjectConverter.toByte(255d * (1 - var_C) * (1 - var_K));
        g[0] = ObjectConverter.toByte(255d * (1 - var_M) * (1 - var_K));
        b[0] = ObjectConverter.toByte(255d * (1 - var_Y) * (1 - var_K));
    }

    public static void cmykToRgb(byte c, byte m, byte y, byte k, byte[] r, byte[] g, byte[] b) {
        // This overload treats each byte as unsigned 0-255 and scales it to 0-1, so c=0xFF gives
        // zero red whatever k is.
        double var_C = (c & 0xFF) / 255d;
        double var_M = (m & 0xFF) / 255d;
        double var_Y = (y & 0xFF) / 255d;
        double var_K = (k & 0xFF) / 255d;
        r[0] = ObjectConverter.toByte((255d * ((1 - var_C) * (1 - var_K))));
        g[0] = ObjectConverter.toByte(255d * (1 - var_M) * (1 - var_K));
        b[0] = ObjectConverter.toByte(255d * ((1 - var_Y) * (1 - var_K)));
    }

    // ---------------------------------------------------------------------
    // Int <-> ARGB
    // ---------------------------------------------------------------------

    /** Packs the color components into a 32-bit ARGB value. */
    public static int packArgb(byte r, byte g, byte b, byte a) {
        // Alpha is the last argument but lands in the top byte; each byte is masked so negative
        // bytes do not sign-extend into higher bits.
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    // ---------------------------------------------------------------------
    // CIE L*a*b* / XYZ / RGB
    // ---------------------------------------------------------------------

    public static void labToXyz(double l, double a, double b, double[] x, double[] y, double[] z) {
        labToXyz(l, a, b, x, y, z, 1);
    }

    /**
     * Translates from L*a*b* to XYZ in the given color space.
     */
    public static void labToXyz(double l, double a, double b, double[] x, double[] y, double[] z, int colorSpace) {
        // Works backward from L: l=100 with a=b=0 makes all three intermediates 1, so the result
        // equals the white point.
        double var_Y = (l + 16) / 116;
        double var_X = a / 500 + var_Y;
        double var_Z = var_Y - b / 200;
        double[] coordinates = ColorSpaceMatrices.whitePoint(colorSpace);
        // Above this L threshold Y is the cube of var_Y; below it Y comes from the linear segment
        // l / 903.3.
        if (l > 7.9996247999999985) {
            var_Y = MathHelper.pow(var_Y, 3d);
        } else {
            var_Y = l / 903.3d;
        }
        double var_X3 = var_X * var_X * var_X;
        // X and Z use the cube when it exceeds 0.008856 and otherwise invert the linear segment
        // with (t - 16/116) / 7.787.
        if (var_X3 > 0.008856) {
            var_X = var_X3;
        } else {
            var_X = (var_X - 16d / 116d) / 7.787d;
        }
        double var_Z3 = var_Z * var_Z * var_Z;
        if (var_Z3 > 0.008856) {
            var_Z = var_Z3;
        } else {
            var_Z = (var_Z - 16d / 116d) / 7.787d;
        }
        x[0] = coordinates[0] * var_X;
        y[0] = coordinates[1] * var_Y;
        z[0] = coordinates[2] * var_Z;
    }

    /**
     * Translates from CIE XYZ colorspace to CIE L*ab.
     */
    public static void xyzToLab(double x, double y, double z, double[] l, double[] a, double[] b, int colorSpace) {
        // Each coordinate is divided by the white point before labF, so an input equal to the
        // white point gives l=100, a=0, b=0; l is floored at 0, while a and b are not clamped.
        double[] coordinates = ColorSpaceMatrices.whitePoint(colorSpace);
        double var_X = labF(x / coordinates[0]);
        double var_Y = labF(y / coordinates[1]);
        double var_Z = labF(z / coordinates[2]);
        l[0] = MathHelper.max(0, 116 * var_Y - 16);
        a[0] = 500 * (var_X - var_Y);
        b[0] = 200 * (var_Y - var_Z);
    }

    public static void labToRgb(double l, double a, double b, byte[] r, byte[] g, byte[] blue) {
        labToRgb(l, a, b, r, g, blue, 1);
    }

    /**
     * Does not pass through XYZ: it maps l from 0-100 to 0-255 and offsets a and b by 128, each
     * clamped to 0-255, so l=50, a=-10, b=20 gives 127.5, 118 and 148 before toByte.
     */
    public static void labToRgb(double lIn, double aIn, double bIn, byte[] r, byte[] g, byte[] blue, int colorSpace) {
        double[] l = {0};
        double[] a = {0};
        double[] b = {0};
        l[0] = lIn;
        a[0] = aIn;
        b[0] = bIn;
        r[0] = ObjectConverter.toByte(MathHelper.min(255, MathHelper.max(0, l[0] / 100 * 255)));
        g[0] = ObjectConverter.toByte(MathHelper.min(255, MathHelper.max(0, a[0] + 128)));
        blue[0] = ObjectConverter.toByte(MathHelper.min(255, MathHelper.max(0, b[0] + 128)));
    }

    // ---------------------------------------------------------------------
    // Sample readers and writers
    // ---------------------------------------------------------------------

    /**
     * Returns a reader that turns a sample of the given bit depth into a byte.
     */
    public static ChannelSampler.SampleReader createSampleReader(final int bitDepth) {
        // 32-bit samples are read as floats and gamma-adjusted, 16-bit samples go through
        // read16BitSample, and every other depth returns the stored byte unchanged.
        if (bitDepth == 32) {
            return new ChannelSampler.SampleReader() {
                @Override
                public byte readSample(byte[] bytes, int index) {
                    return ColorConverter.readGammaByte(bytes, index);
                }
            };
        }
        if (bitDepth == 16) {
            return new ChannelSampler.SampleReader() {
                @Override
                public byte readSample(byte[] bytes, int index) {
                    return ColorConverter.read16BitSample(bytes, index);
                }
            };
        }
        return new ChannelSampler.SampleReader() {
            @Override
            public byte readSample(byte[] bytes, int index) {
                return ColorConverter.readByte(bytes, index);
            }
        };
    }

    public static PsdLayerWriter.SampleSink createSampleWriter(final int bitDepth) {
        // Only a depth of 16 gets the two-byte writer; any other depth writes one clamped byte per
        // sample.
        if (bitDepth == 16) {
            return new PsdLayerWriter.SampleSink() {
                @Override
                public void writeSample(byte[] bytes, double value, int index) {
                    ColorConverter.write16BitSample(bytes, value, index);
                }
            };
        }
        return new PsdLayerWriter.SampleSink() {
            @Override
            public void writeSample(byte[] bytes, double value, int index) {
                ColorConverter.writeSample(bytes, value, index);
            }
        };
    }

    // ---------------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------------

    private static double srgbToLinear(double v) {
        if (v <= 0.04045d) {
            // Linear segment for dark values; above 0.04045 the 2.4 power curve applies, so 1.0
            // maps to exactly 1.
            return v / 12.9232102d;
        }
        return MathHelper.pow((v + 0.055d) / 1.055d, 2.4d);
    }

    private static double labF(double var_X) {
        // Cube root above 0.008856, otherwise a linear segment; the two branches meet near 0.207
        // at the threshold, and zero gives 16/116.
        if (var_X > 0.008856) {
            return MathHelper.pow(var_X, 1d / 3d);
        }
        return (903.3 * var_X + 16) / 116;
    }

    private static byte readGammaByte(byte[] buffer, int index) {
        // Reads a float at index, raises it to a fixed exponent and scales by 255, so 1.0 becomes
        // 255 and 0 becomes 0.
        return CastHelper.doubleToUnsignedByte(255d * MathHelper.pow(ByteArrayReader.INSTANCE.readFloat(buffer, index), 0.4547069271758437));
    }

    private static byte read16BitSample(byte[] buffer, int index) {
        // Byte index+1 is the whole part and byte index is a fraction over 255, so bytes 0x80,
        // 0x10 give 16 + 128/255 ≈ 16.5, which rounds to 17.
        double result = (buffer[index + 1] & 0xFF) + (buffer[index] & 0xFF) / 255d;
        return CastHelper.doubleToUnsignedByte(MathHelper.min(255, MathHelper.max(0, MathHelper.round(result))));
    }

    private static byte readByte(byte[] buffer, int index) {
        return buffer[index];
    }

    private static void write16BitSample(byte[] destArray, double value, int destIndex) {
        if (value < 0) {
            value = 0;
        } else {
            // Clamping to 0-255 keeps the whole part within one unsigned byte.
            value = Math.min(value, 255);
        }
        byte b = CastHelper.doubleToUnsignedByte(value);
        // Stored in the layout read16BitSample expects, with the fraction times 255 at destIndex
        // and the whole part at destIndex+1; 16.25 puts round(63.75) = 64 at destIndex.
        destArray[destIndex] = CastHelper.doubleToUnsignedByte(MathHelper.round((value % 1) * 255));
        destArray[destIndex + 1] = b;
    }

    private static void writeSample(byte[] destArray, double value, int destIndex) {
        // Negative values become 0 and values above 255 become 255 before the single-byte
        // conversion.
        if (value < 0) {
            value = 0;
        } else {
            value = Math.min(value, 255);
        }
        byte n = CastHelper.doubleToUnsignedByte(value);
        destArray[destIndex] = n;
    }
}
