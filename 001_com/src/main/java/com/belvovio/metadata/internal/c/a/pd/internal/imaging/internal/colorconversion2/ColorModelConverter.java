/*
 * Converts packed source pixels in several color models into 4 bytes per target pixel, with the
 * fourth byte set to 255. convertPixels copies 24-bit pixels of color model 1 directly; for other
 * models it maps the model through normalizeColorType to an index, asks getPixelConverter once for
 * the matching PixelConverter, and calls it for each pixel. The converters are shared static
 * instances without fields: each reads its bytes from the given offset and returns red, green and
 * blue through single-element arrays. The HSV and HSL converters share hueChromaToRgb, and both
 * Lab converters share labInverseTransform and linearToSrgb.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.NumericRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.MemoryMarshal;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ColorModel;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public final class ColorModelConverter {
    /**
     * Implementations read their own fixed number of bytes starting at offset (one for grayscale,
     * three or four for the others) and never advance the caller's offset; convertPixels steps the
     * offset itself by the pixel size.
     */
    public interface PixelConverter {
        /**
         * Converts the data pixel to RGB color.
         *
         * @param data   The bytes to convert.
         * @param offset Offset pointing to pixel data in data source
         * @param rn     Red value. Single element array that receives the result.
         * @param gn     Green value. Single element array that receives the result.
         * @param bn     Blue value. Single element array that receives the result.
         */
        void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn);
    }

    /**
     * Chosen for index 1, so reaching it through convertPixels fails on the first pixel instead of
     * writing anything.
     */
    private static final PixelConverter unsupportedConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            throw new NotSupportedException("Pantone palette is not supported");
        }
    };

    /**
     * Components are treated as percentages, inverted against 100, with integer truncation; e.g. C
     * byte 50 and K byte 0 give c=50, k=100, red = 50*100*255/10000 = 127.
     */
    private static final PixelConverter cmykConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            int c = 100 - (data[offset++] & 0xFF);
            int m = 100 - (data[offset++] & 0xFF);
            int y = 100 - (data[offset++] & 0xFF);
            int k = 100 - (data[offset] & 0xFF);
            rn[0] = c * k * 255 / 10000;
            gn[0] = m * k * 255 / 10000;
            bn[0] = y * k * 255 / 10000;
        }
    };

    /**
     * Same as the percentage form but with components on a 0..255 scale; e.g. C byte 0 and K byte
     * 128 give c=255, k=127, red = 255*127/255 = 127.
     */
    private static final PixelConverter cmykScaledConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            int c = 255 - (data[offset++] & 0xFF);
            int m = 255 - (data[offset++] & 0xFF);
            int y = 255 - (data[offset++] & 0xFF);
            int k = 255 - (data[offset] & 0xFF);
            rn[0] = c * k / 255;
            gn[0] = m * k / 255;
            bn[0] = y * k / 255;
        }
    };

    /**
     * Each channel is 255 minus its byte, so byte 0 becomes 255.
     */
    private static final PixelConverter invertedRgbConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            rn[0] = 255 - (data[offset++] & 0xFF);
            gn[0] = 255 - (data[offset++] & 0xFF);
            bn[0] = 255 - (data[offset] & 0xFF);
        }
    };

    private static final PixelConverter rgbConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            rn[0] = data[offset++] & 0xFF;
            gn[0] = data[offset++] & 0xFF;
            bn[0] = data[offset] & 0xFF;
        }
    };

    /**
     * Reads blue first, then green, then red.
     */
    private static final PixelConverter bgrConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            bn[0] = data[offset++] & 0xFF;
            gn[0] = data[offset++] & 0xFF;
            rn[0] = data[offset] & 0xFF;
        }
    };

    /**
     * Reads a 16-bit unsigned hue from the first two bytes, then S and V; chroma is S*V/255² and
     * the offset added to every channel is V - chroma. E.g. S=255, V=255 give chroma 1, offset 0.
     */
    private static final PixelConverter hsvConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            int h = ByteConverter.toUInt16(data, offset);
            byte s = data[offset + 2];
            byte v = data[offset + 3];
            double c = (s & 0xFF) * (v & 0xFF) / 255d / 255d;

            hueChromaToRgb(h, c, (v & 0xFF) / 255d - c, rn, gn, bn);
        }
    };

    /**
     * Reads hue, then L, then S; chroma is (1 - |2L - 1|) * S and the offset is L - chroma/2, with
     * L and S taken as fractions of 255. E.g. L=255 gives chroma 0 and offset 1, so every channel
     * becomes 255.
     */
    private static final PixelConverter hslConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            int h = ByteConverter.toUInt16(data, offset);
            byte l = data[offset + 2];
            byte s = data[offset + 3];
            double c = (1 - MathUtils.abs(2 * (l & 0xFF) / 255d - 1)) * (s & 0xFF) / 255d;

            hueChromaToRgb(h, c, (l & 0xFF) / 255d - c / 2d, rn, gn, bn);
        }
    };

    /**
     * One byte is copied to all three channels.
     */
    private static final PixelConverter grayscaleConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            rn[0] = data[offset] & 0xFF;
            gn[0] = rn[0];
            bn[0] = rn[0];
        }
    };

    private static final PixelConverter yiqConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            NumericRange byteRange = NumericRange.createByteRange();
            NumericRange unitRange = NumericRange.createUnitRange();

            double y = NumericRange.remapValue(data[offset++] & 0xFF, byteRange, unitRange);
            double i = NumericRange.remapValue(data[offset++] & 0xFF, byteRange, new NumericRange(-0.5957, 0.5957));
            double q = NumericRange.remapValue(data[offset] & 0xFF, byteRange, new NumericRange(-0.5226, 0.5226));
            double r = y + 0.9560 * i + 0.6190 * q;
            double g = y - 0.2720 * i - 0.6470 * q;
            double b = y - 1.1060 * i + 1.7030 * q;

            rn[0] = ValueConverter.doubleToInt(NumericRange.remapValue(unitRange.clamp(r), unitRange, byteRange));
            gn[0] = ValueConverter.doubleToInt(NumericRange.remapValue(unitRange.clamp(g), unitRange, byteRange));
            bn[0] = ValueConverter.doubleToInt(NumericRange.remapValue(unitRange.clamp(b), unitRange, byteRange));
        }
    };

    /**
     * L is read as an unsigned byte, but a and b keep their signed byte values (-128..127) in the
     * divisions below. The XYZ values are scaled by the D65 white point, multiplied by the
     * XYZ-to-linear-sRGB matrix, gamma encoded and clamped. E.g. L=100, a=b=0 gives fy=1,
     * x=0.95047, y=1, z=1.08883, rl ≈ 1.0, so red ≈ 255.
     */
    private static final PixelConverter labConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            byte l = data[offset++];
            byte a = data[offset++];
            byte b = data[offset];
            double fy = ((l & 0xFF) + 16) / 116d;
            double fx = fy + a / 500d;
            double fz = fy - b / 200d;
            double x = 95.047 * labInverseTransform(fx) / 100;
            double y = labInverseTransform(fy);
            double z = 108.883 * labInverseTransform(fz) / 100;
            double rl = 3.2406 * x - 1.5372 * y - 0.4986 * z;
            double gl = -0.9689 * x + 1.8758 * y + 0.0415 * z;
            double bl = 0.0557 * x - 0.2040 * y + 1.0570 * z;
            double r = 255.0 * linearToSrgb(rl);
            double g = 255.0 * linearToSrgb(gl);
            double bFinal = 255.0 * linearToSrgb(bl);
            NumericRange byteRange = NumericRange.createByteRange();

            rn[0] = ValueConverter.doubleToInt(byteRange.clamp(r));
            gn[0] = ValueConverter.doubleToInt(byteRange.clamp(g));
            bn[0] = ValueConverter.doubleToInt(byteRange.clamp(bFinal));
        }
    };

    /**
     * Each input byte is multiplied by 0.392 before the same Lab path runs, which maps 255 to
     * 99.96. L is converted with the masked byte conversion and a and b with the plain one.
     */
    private static final PixelConverter labScaledConverter = new PixelConverter() {
        @Override
        public void convert(byte[] data, int offset, int[] rn, int[] gn, int[] bn) {
            byte l = ValueConverter.doubleToByteMasked((data[offset++] & 0xFF) * 0.392);
            byte a = ValueConverter.doubleToByte((data[offset++] & 0xFF) * 0.392);
            byte b = ValueConverter.doubleToByte((data[offset] & 0xFF) * 0.392);
            double fy = ((l & 0xFF) + 16) / 116d;
            double fx = fy + a / 500d;
            double fz = fy - b / 200d;
            double x = 95.047 * labInverseTransform(fx) / 100;
            double y = labInverseTransform(fy);
            double z = 108.883 * labInverseTransform(fz) / 100;
            double rl = 3.2406 * x - 1.5372 * y - 0.4986 * z;
            double gl = -0.9689 * x + 1.8758 * y + 0.0415 * z;
            double bl = 0.0557 * x - 0.2040 * y + 1.0570 * z;
            double r = 255.0 * linearToSrgb(rl);
            double g = 255.0 * linearToSrgb(gl);
            double bFinal = 255.0 * linearToSrgb(bl);
            NumericRange byteRange = NumericRange.createByteRange();

            rn[0] = ValueConverter.doubleToInt(byteRange.clamp(r));
            gn[0] = ValueConverter.doubleToInt(byteRange.clamp(g));
            bn[0] = ValueConverter.doubleToInt(byteRange.clamp(bFinal));
        }
    };

    // Maps a color model value to the converter index used by getPixelConverter.
    public static int normalizeColorType(int colorModel) {
        // Values 1..9 map to themselves, 10 and 11 both map to 10, 12 maps to 11, and anything
        // else maps to 0, which hits the throwing default of getPixelConverter. E.g. 11 selects
        // yiqConverter and 12 selects labConverter.
        switch (colorModel) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
            case 11:
                return 10;
            case 12:
                return 11;
        }
        return 0;
    }

    public static void convertPixels(byte[] source, int sourceOffset, int numPixels, int bitsPerPixel, int colorModel, PixelBuffer target, int targetOffset, boolean bgr)
    {
        // Fast path: three bytes are copied per pixel. With bgr set, the second, third and first
        // source bytes are written in that order; otherwise source order is kept.
        if (colorModel == 1 && bitsPerPixel == 24) {
            for (; numPixels-- > 0; ) {
                byte a = source[sourceOffset++];
                byte b = source[sourceOffset++];
                byte c = source[sourceOffset++];

                if (bgr) {
                    MemoryMarshal.writeByteAt(target, targetOffset++, b);
                    MemoryMarshal.writeByteAt(target, targetOffset++, c);
                    MemoryMarshal.writeByteAt(target, targetOffset++, a);
                } else {
                    MemoryMarshal.writeByteAt(target, targetOffset++, a);
                    MemoryMarshal.writeByteAt(target, targetOffset++, b);
                    MemoryMarshal.writeByteAt(target, targetOffset++, c);
                }

                MemoryMarshal.writeByteAt(target, targetOffset++, (byte)255);
            }
        } else if (bitsPerPixel < 8 || bitsPerPixel % 8 > 0) {
            throw new NotSupportedException(StringHelper.concatAll(new String[]{"Color conversion operation is not supported for specified bits per pixel: ", IntFormatter.format(bitsPerPixel)}));
        } else {
            // A converter reads only its own byte count, so extra bytes in a wider pixel are
            // skipped; e.g. RGB at 32 bits reads three bytes and steps four.
            int increment = bitsPerPixel / 8;
            PixelConverter converter = getPixelConverter(normalizeColorType(colorModel));

            // Each pixel's arrays start from the previous pixel's values. Every converter that
            // returns normally assigns all three channels, so the start values do not reach the
            // output.
            int r = 0;
            int g = 0;
            int b = 0;

            while (numPixels-- > 0) {
                int[] rn = new int[] { r };
                int[] gn = new int[] { g };
                int[] bn = new int[] { b };

                converter.convert(source, sourceOffset, rn, gn, bn);
                r = rn[0];
                g = gn[0];
                b = bn[0];

                // The general path always writes blue, green, red, then 255, whatever bgr is; the
                // byte cast keeps the low 8 bits.
                MemoryMarshal.writeByteAt(target, targetOffset++, (byte)b);
                MemoryMarshal.writeByteAt(target, targetOffset++, (byte)g);
                MemoryMarshal.writeByteAt(target, targetOffset++, (byte)r);
                MemoryMarshal.writeByteAt(target, targetOffset++, (byte)255);
                sourceOffset += increment;
            }
        }
    }

    /**
     * Indexes 8 and 9 both give grayscale. normalizeColorType returns at most 11, so 12 and 13 are
     * reached only when a caller passes them directly. Any other index throws, using the
     * ColorModel name for the message.
     */
    public static PixelConverter getPixelConverter(int colorModel) {
        switch (colorModel) {
            case 1:
                return unsupportedConverter;
            case 2:
                return cmykConverter;
            case 3:
                return cmykScaledConverter;
            case 4:
                return invertedRgbConverter;
            case 5:
                return rgbConverter;
            case 6:
                return hsvConverter;
            case 7:
                return hslConverter;
            case 8:
            case 9:
                return grayscaleConverter;
            case 10:
                return yiqConverter;
            case 11:
                return labConverter;
            case 12:
                return bgrConverter;
            case 13:
                return labScaledConverter;
            default:
                throw new NotSupportedException(StringHelper.format("Specified color model '{0}' is not supported.", new Object[]{EnumHelper.getName(ColorModel.class, colorModel)}));
        }
    }

    /**
     * Hue is taken as unsigned 16 bits. x is the second-largest component, and each 60-degree
     * sector decides which channel gets c and which gets x before the offset is added and the sum
     * scaled to 255. E.g. h=120, c=1, offset 0: (120/60) mod 2 = 0, so x=0; green=255, red=blue=0.
     * Hues of 300 and above all use the last branch.
     */
    private static void hueChromaToRgb(int h, double c, double lightnessOffset, int[] rn, int[] gn, int[] bn) {
        double x = c * (1.0 - MathUtils.abs(((h & 0xFFFF) / 60d) % 2d - 1.0));
        double dr, dg, db;

        dr = dg = db = 0.0;

        if ((h & 0xFFFF) < 60) {
            dr = c;
            dg = x;
        } else if ((h & 0xFFFF) < 120) {
            dg = c;
            dr = x;
        } else if ((h & 0xFFFF) < 180) {
            dg = c;
            db = x;
        } else if ((h & 0xFFFF) < 240) {
            db = c;
            dg = x;
        } else if ((h & 0xFFFF) < 300) {
            db = c;
            dr = x;
        } else {
            dr = c;
            db = x;
        }

        rn[0] = ValueConverter.doubleToInt((dr + lightnessOffset) * 255d);
        gn[0] = ValueConverter.doubleToInt((dg + lightnessOffset) * 255d);
        bn[0] = ValueConverter.doubleToInt((db + lightnessOffset) * 255d);
    }

    /**
     * Inverse of the CIE Lab companding function: it cubes the value above the 0.008856 threshold
     * and otherwise uses the linear segment. E.g. m=1 returns 1.
     */
    private static double labInverseTransform(double m) {
        double cubedT = m * m * m;

        if (cubedT > 0.008856)
            return cubedT;

        return (m - 16d / 116d) / 7.787;
    }

    /**
     * sRGB gamma encoding with the linear segment below 0.0031308; e.g. 1.0 gives 1.055 - 0.055 =
     * 1.0. Negative inputs stay negative here and are clamped by the callers.
     */
    private static double linearToSrgb(double linearVal) {
        if (linearVal > 0.0031308)
            return 1.055 * MathUtils.pow(linearVal, 1 / 2.4) - 0.055;

        return 12.92 * linearVal;
    }

    /**
     * All members are static, so instances are not allowed.
     */
    private ColorModelConverter() {
    }
}
