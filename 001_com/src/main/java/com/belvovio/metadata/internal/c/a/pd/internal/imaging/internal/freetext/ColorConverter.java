/*
 * Converts colours between packed integer pixels, RGB bytes, CMYK, HSL, HSV, CIE XYZ and CIE Lab,
 * and supplies per-bit-depth readers and writers for single components. Each method is static and
 * stateless, and returns its results through the first slot of caller-supplied arrays, so every
 * output array must hold at least one element. The XYZ and Lab paths get their matrices and
 * reference white from StringHelper by illuminant index, and each overload without an illuminant
 * passes 1. XYZ values use a 0..100 scale, and HSL, HSV, CMYK-percent and Lab lightness use
 * percent scales, with hue in degrees.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;

public final class ColorConverter
{
	public static final double epsilon = 1e-6;
	/**
	 * Cube threshold for the Lab curve. Multiplied by cieKappa it gives about 7.9996, which is the
	 * lightness cut-off in labToXyz.
	 */
	public static final double cieEpsilon = 0.008856;
	public static final double cieKappa = 903.3;

	private ColorConverter()
	{
	}

	public static void rgbToXyz(int r, int g, int b, double[] x, double[] y, double[] z)
	{
		rgbToXyz(r, g, b, x, y, z, 1);
	}

	public static void rgbToXyz(int r, int g, int b, double[] x, double[] y, double[] z,
	                            int illuminant)
	{
		// The matrix rows are applied to the linearised channels, and the sum is scaled by 100.
		// White (255,255,255) gives each row's sum times 100.
		double[][] m = StringHelper.getRgbToXyzMatrix(illuminant);
		// The channels are normalised to 0..1 before linearisation, because srgbToLinear's
		// threshold 0.04045 is on that scale.
		double rl = srgbToLinear(r / 255.0);
		double gl = srgbToLinear(g / 255.0);
		double bl = srgbToLinear(b / 255.0);
		x[0] = (rl * m[0][0] + gl * m[0][1] + bl * m[0][2]) * 100;
		y[0] = (rl * m[1][0] + gl * m[1][1] + bl * m[1][2]) * 100;
		z[0] = (rl * m[2][0] + gl * m[2][1] + bl * m[2][2]) * 100;
	}

	public static void xyzToRgb(double x, double y, double z, byte[] r, byte[] g, byte[] b)
	{
		xyzToRgb(x, y, z, r, g, b, 1);
	}

	public static void xyzToRgb(double x, double y, double z, byte[] r, byte[] g, byte[] b,
	                            int illuminant)
	{
		// Undoes the 0..100 scale that rgbToXyz applies, so the matrix sees the same range that
		// the forward path produced.
		double xNorm = x / 100.0;
		double yNorm = y / 100.0;
		double zNorm = z / 100.0;

		double[][] m = StringHelper.getXyzToRgbMatrix(illuminant);
		double xl = xNorm * m[0][0] + yNorm * m[0][1] + zNorm * m[0][2];
		double yl = xNorm * m[1][0] + yNorm * m[1][1] + zNorm * m[1][2];
		double zl = xNorm * m[2][0] + yNorm * m[2][1] + zNorm * m[2][2];
		double rl;
		// Each channel is gamma-encoded with the linear segment below 0.0031308. The three blocks
		// must stay identical apart from the channel they handle.
		if (xl > 0.0031308)
			rl = 1.055 * MathUtils.pow(xl, 1.0 / 2.4) - 0.055;
		else
			rl = 12.92 * xl;
		double gl;
		if (yl > 0.0031308)
			gl = 1.055 * MathUtils.pow(yl, 1.0 / 2.4) - 0.055;
		else
			gl = 12.92 * yl;
		double bl;
		if (zl > 0.0031308)
			bl = 1.055 * MathUtils.pow(zl, 1.0 / 2.4) - 0.055;
		else
			bl = 12.92 * zl;
		// The scale is 256 rather than 255, so a full channel of 1.0 yields 256. The clamps below
		// are needed to map that value to 255 and to pull negative matrix results up to 0.
		int iRed = ValueConverter.doubleToInt(rl * 256.0);
		int iGreen = ValueConverter.doubleToInt(gl * 256.0);
		int iBlue = ValueConverter.doubleToInt(bl * 256.0);
		if (iRed < 0)
			r[0] = 0;
		else if (iRed > 255)
			r[0] = (byte)255;
		else
			r[0] = (byte)iRed;
		if (iGreen < 0)
			g[0] = 0;
		else if (iGreen > 255)
			g[0] = (byte)255;
		else
			g[0] = (byte)iGreen;
		if (iBlue < 0)
			b[0] = 0;
		else if (iBlue > 255)
			b[0] = (byte)255;
		else
			b[0] = (byte)iBlue;
	}

	public static void whitePoint(double[] x, double[] y, double[] z)
	{
		whitePoint(x, y, z, 1);
	}

	public static void whitePoint(double[] x, double[] y, double[] z, int illuminant)
	{
		// The three reference entries are copied out, so callers never receive the table array
		// itself.
		double[] reference = StringHelper.getReferenceWhite(illuminant);
		x[0] = reference[0];
		y[0] = reference[1];
		z[0] = reference[2];
	}

	// Inverse of offsetToWavelength: 0.7291666666666666 == 175 / 240
	public static double wavelengthToOffset(double wavelength)
	{
		return 650 - 0.7291666666666666 * wavelength;
	}

	public static double offsetToWavelength(double offset)
	{
		// Offset 650 gives wavelength 0, and offset 475 gives (175*240)/175 = 240.
		return (650 - offset) * 240 / 175;
	}

	public static void unpackRgb(int argb, byte[] r, byte[] g, byte[] b)
	{
		// Bits 24..31 are ignored. The mask keeps the sign from spreading before the narrowing
		// cast.
		r[0] = (byte)((argb >> 16) & 0xff);
		g[0] = (byte)((argb >> 8) & 0xff);
		b[0] = (byte)(argb & 0xff);
	}

	public static void unpackArgb(int argb, byte[] r, byte[] g, byte[] b, byte[] a)
	{
		r[0] = (byte)((argb >> 16) & 0xff);
		g[0] = (byte)((argb >> 8) & 0xff);
		b[0] = (byte)(argb & 0xff);
		// Alpha is read from the top byte, which is the layout packArgb writes.
		a[0] = (byte)((argb >> 24) & 0xff);
	}

	public static void rgbToCmykPercent(byte red, byte green, byte blue, double[] cyan,
	                                    double[] magenta, double[] yellow, double[] akey)
	{
		rgbToCmyk(red, green, blue, cyan, magenta, yellow, akey);
		// rgbToCmyk yields fractions in 0..1, and all four are scaled to percent in place.
		akey[0] *= 100;
		cyan[0] *= 100;
		magenta[0] *= 100;
		yellow[0] *= 100;
	}

	public static void rgbToCmykBytes(byte red, byte green, byte blue, byte[] cyan, byte[] magenta,
	                                  byte[] yellow, byte[] akey)
	{
		double[] c = {0.0};
		double[] m = {0.0};
		double[] y = {0.0};
		double[] k = {0.0};
		rgbToCmyk(red, green, blue, c, m, y, k);
		// The fractions are scaled to 0..255 before the byte conversion. This is the same form
		// intToCmykBytes returns.
		cyan[0] = TypeConverter.toByte(Double.valueOf(c[0] * 255));
		magenta[0] = TypeConverter.toByte(Double.valueOf(m[0] * 255));
		yellow[0] = TypeConverter.toByte(Double.valueOf(y[0] * 255));
		akey[0] = TypeConverter.toByte(Double.valueOf(k[0] * 255));
	}

	public static byte[] argbToCmykBytes(int argb)
	{
		// Alpha is carried through unchanged into result[0].
		byte a = (byte)((argb >> 24) & 0xff);
		byte r = (byte)((argb >> 16) & 0xff);
		byte g = (byte)((argb >> 8) & 0xff);
		byte b = (byte)(argb & 0xff);
		double[] c = {0.0};
		double[] m = {0.0};
		double[] y = {0.0};
		double[] k = {0.0};
		rgbToCmyk(r, g, b, c, m, y, k);
		byte[] result = new byte[5];
		result[0] = a;
		// Unlike rgbToCmykBytes and intToCmykBytes, the four ink values are stored inverted as (1
		// - value) * 255. For pure red (1,0,0) this gives c=255, m=0, y=0 and k=255.
		result[1] = TypeConverter.toByte(Double.valueOf((1.0 - c[0]) * 255));
		result[2] = TypeConverter.toByte(Double.valueOf((1.0 - m[0]) * 255));
		result[3] = TypeConverter.toByte(Double.valueOf((1.0 - y[0]) * 255));
		result[4] = TypeConverter.toByte(Double.valueOf((1.0 - k[0]) * 255));
		return result;
	}

	public static byte[] intToCmykBytes(int rgb)
	{
		// The top byte is dropped, so alpha has no effect on the four-element result.
		byte r = (byte)((rgb >> 16) & 0xFF);
		byte g = (byte)((rgb >> 8) & 0xFF);
		byte b = (byte)(rgb & 0xFF);

		double[] c = {0.0};
		double[] m = {0.0};
		double[] y = {0.0};
		double[] k = {0.0};
		rgbToCmyk(r, g, b, c, m, y, k);

		byte[] result = new byte[4];

		result[0] = TypeConverter.toByte(Double.valueOf(c[0] * 255));
		result[1] = TypeConverter.toByte(Double.valueOf(m[0] * 255));
		result[2] = TypeConverter.toByte(Double.valueOf(y[0] * 255));
		result[3] = TypeConverter.toByte(Double.valueOf(k[0] * 255));

		return result;
	}

	public static void rgbToCmyk(byte red, byte green, byte blue, double[] cyan, double[] magenta,
	                             double[] yellow, double[] akey)
	{
		// Masking treats the signed bytes as 0..255 before normalising.
		double r = (red & 0xff) / 255.0;
		double g = (green & 0xff) / 255.0;
		double b = (blue & 0xff) / 255.0;
		// Key is 1 minus the brightest channel. Red (255,0,0) gives k=0, c=0, m=1 and y=1.
		akey[0] = 1 - MathUtils.max(b, MathUtils.max(r, g));
		// Pure black makes 1 - k zero. This branch avoids that division, and for (0,0,0) it gives
		// c=m=y=1 with k=1.
		if (MathUtils.abs(akey[0] - 1) < 0.00001)
		{
			cyan[0] = 1 - r;
			magenta[0] = 1 - g;
			yellow[0] = 1 - b;
		}
		else
		{
			cyan[0] = (1 - r - akey[0]) / (1 - akey[0]);
			magenta[0] = (1 - g - akey[0]) / (1 - akey[0]);
			yellow[0] = (1 - b - akey[0]) / (1 - akey[0]);
		}
	}

	public static void cmykToRgb(double cyan, double magenta, double yellow, double akey, byte[] r,
	                             byte[] g, byte[] b)
	{
		// The inputs are percentages, not fractions. Cyan 0 with key 50 gives red 255*1*0.5 =
		// 127.5 before the byte conversion.
		double c = cyan / 100.0;
		double m = magenta / 100.0;
		double y = yellow / 100.0;
		double k = akey / 100.0;
		r[0] = TypeConverter.toByte(Double.valueOf(255 * (1 - c) * (1 - k)));
		g[0] = TypeConverter.toByte(Double.valueOf(255 * (1 - m) * (1 - k)));
		b[0] = TypeConverter.toByte(Double.valueOf(255 * (1 - y) * (1 - k)));
	}

	public static void cmykBytesToRgb(byte cyan, byte magenta, byte yellow, byte akey, byte[] r,
	                                  byte[] g, byte[] b)
	{
		// The byte-input twin of cmykToRgb reads each ink as 0..255 rather than as a percent.
		double c = (cyan & 0xff) / 255.0;
		double m = (magenta & 0xff) / 255.0;
		double y = (yellow & 0xff) / 255.0;
		double k = (akey & 0xff) / 255.0;
		r[0] = TypeConverter.toByte(Double.valueOf(255 * ((1 - c) * (1 - k))));
		g[0] = TypeConverter.toByte(Double.valueOf(255 * (1 - m) * (1 - k)));
		b[0] = TypeConverter.toByte(Double.valueOf(255 * ((1 - y) * (1 - k))));
	}

	public static void unpackRgba(int rgba, byte[] r, byte[] g, byte[] b, byte[] a)
	{
		// The layout is the reverse of packArgb: red sits in bits 8..15, green in 16..23, blue in
		// 24..31 and alpha in the low byte. This matches what packAbgr writes.
		r[0] = (byte)((rgba >> 8) & 0xff);
		g[0] = (byte)((rgba >> 16) & 0xff);
		b[0] = (byte)((rgba >> 24) & 0xff);
		a[0] = (byte)(rgba & 0xff);
	}

	public static int packRgb(byte r, byte g, byte b)
	{
		// Alpha is forced to opaque. packRgb(0x12,0x34,0x56) returns 0xFF123456, which is a
		// negative int.
		return packArgb(r, g, b, (byte)255);
	}

	public static int packArgb(byte r, byte g, byte b, byte a)
	{
		return (((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff));
	}

	public static int packAbgr(byte r, byte g, byte b, byte a)
	{
		// Produces the layout that unpackRgba reads back.
		return (((r & 0xff) << 8) | ((g & 0xff) << 16) | ((b & 0xff) << 24) | (a & 0xff));
	}

	public static void hslToRgb(double hue, double saturation, double lightness, byte[] red,
	                            byte[] green, byte[] blue)
	{
		double[] rgb = new double[3];
		// Hue is taken in degrees, and saturation and lightness in percent. All three are
		// normalised to 0..1 here.
		double h = hue / 360;
		double s = saturation / 100;
		double l = lightness / 100;
		double q,p;
		// q is the upper bound of the channel range and p the lower bound. For s=100 and l=50, q
		// is 1 and p is 0.
		if (l < 0.5)
			q = l * (1 + s);
		else
			q = (l + s) - (l * s);
		p = 2 * l - q;
		// Each channel samples the hue circle a third of a turn apart, with red ahead and blue
		// behind.
		rgb[0] = h + 1.0 / 3.0;
		rgb[1] = h;
		rgb[2] = h - 1.0 / 3.0;
		for (int i = 0; i < 3; i++)
		{
			// Wraps the shifted hue back into 0..1 before the piecewise ramp is chosen.
			if (rgb[i] < 0)
				rgb[i] += 1;
			if (rgb[i] > 1)
				rgb[i] -= 1;
			// The ramp rises from p to q over the first sixth, holds at q until one half, falls
			// back to p by two thirds, and then stays at p. For hue 0 this gives red 1/3 mapped to
			// q=1, green 0 mapped to p=0, and blue 2/3 mapped to p=0, which is pure red.
			if (rgb[i] < 1.0 / 6.0)
				rgb[i] = p + ((q - p) * 6 * rgb[i]);
			else if (rgb[i] >= 1.0 / 6.0 && rgb[i] < 0.5)
				rgb[i] = q;
			else if (rgb[i] >= 0.5 && rgb[i] < 2.0 / 3.0)
				rgb[i] = p + ((q - p) * (2.0 / 3.0 - rgb[i]) * 6);
			else
				rgb[i] = p;
		}
		red[0] = ValueConverter.doubleToByteMasked(MathUtils.round(rgb[0] * 255.0));
		green[0] = ValueConverter.doubleToByteMasked(MathUtils.round(rgb[1] * 255.0));
		blue[0] = ValueConverter.doubleToByteMasked(MathUtils.round(rgb[2] * 255.0));
	}

	public static void labBytesToXyz(byte l, byte a, byte b, double[] x, double[] y, double[] z)
	{
		// Each byte is read unsigned. L is scaled from 0..255 to about 0..99.6, and a and b are
		// re-centred on 128.
		double ll = l & 0xff;
		double la = a & 0xff;
		double lb = b & 0xff;
		int lInt = ValueConverter.doubleToInt(ll / 2.56);
		int aInt = ValueConverter.doubleToInt(la / 1.0 - 128);
		int bInt = ValueConverter.doubleToInt(lb / 1.0 - 128);
		// The results are relative to a white of 1.0. No reference white is applied here, unlike
		// labToXyz.
		y[0] = (lInt + 16) / 116.0;
		x[0] = aInt / 500.0 + y[0];
		z[0] = y[0] - bInt / 200.0;
		// Each component is cubed when its cube passes cieEpsilon, and otherwise is taken from the
		// linear segment.
		if (MathUtils.pow(y[0], 3) > cieEpsilon)
			y[0] = MathUtils.pow(y[0], 3);
		else
			y[0] = (y[0] - 0.13793103396892548) / 7.787;
		if (MathUtils.pow(x[0], 3) > cieEpsilon)
			x[0] = MathUtils.pow(x[0], 3);
		else
			x[0] = (x[0] - 0.13793103396892548) / 7.787;
		if (MathUtils.pow(z[0], 3) > cieEpsilon)
			z[0] = MathUtils.pow(z[0], 3);
		else
			z[0] = (z[0] - 0.13793103396892548) / 7.787;
	}

	public static void xyzToLab(double x, double y, double z, double[] l, double[] a, double[] b)
	{
		xyzToLab(x, y, z, l, a, b, 1);
	}

	public static void xyzToLab(double x, double y, double z, double[] l, double[] a, double[] b,
	                            int illuminant)
	{
		// Divides by the chosen reference white so that the white itself maps to 1 and gives
		// L=100, a=0 and b=0.
		double[] reference = StringHelper.getReferenceWhite(illuminant);
		double xNorm = x / reference[0];
		double yNorm = y / reference[1];
		double zNorm = z / reference[2];
		double fx = labTransform(xNorm);
		double fy = labTransform(yNorm);
		double fz = labTransform(zNorm);
		// L is floored at zero. a and b are left unbounded and may be negative.
		l[0] = MathUtils.max(0, 116 * fy - 16);
		a[0] = 500 * (fx - fy);
		b[0] = 200 * (fy - fz);
	}

	public static void labToXyz(double l, double a, double b, double[] x, double[] y, double[] z)
	{
		labToXyz(l, a, b, x, y, z, 1);
	}

	public static void labToXyz(double l, double a, double b, double[] x, double[] y, double[] z,
	                            int illuminant)
	{
		// fx, fy and fz are the inverse of the f values that xyzToLab computes.
		double fy = (l + 16) / 116;
		double fx = a / 500 + fy;
		double fz = fy - b / 200;
		double[] reference = StringHelper.getReferenceWhite(illuminant);
		double ycalc;
		double z3 = fz * fz * fz;
		double x3 = fx * fx * fx;
		double xcalc = x3 > cieEpsilon ? x3 : (fx - 16.0 / 116.0) / 7.787;
		// Y is chosen by lightness rather than by its cube. Above about 8.0 it uses the cube, and
		// below it uses the linear L / cieKappa.
		if (l > cieKappa * cieEpsilon)
			ycalc = MathUtils.pow((l + 16) / 116.0, 3);
		else
			ycalc = l / cieKappa;
		double zcalc = z3 > cieEpsilon ? z3 : (fz - 16.0 / 116.0) / 7.787;
		x[0] = reference[0] * xcalc;
		y[0] = reference[1] * ycalc;
		z[0] = reference[2] * zcalc;
	}

	public static void xyzToLabBytes(double x, double y, double z, byte[] l, byte[] a, byte[] b)
	{
		xyzToLabBytes(x, y, z, l, a, b, 1);
	}

	public static void xyzToLabBytes(double x, double y, double z, byte[] l, byte[] a, byte[] b,
	                                 int illuminant)
	{
		double[] localL = {0.0};
		double[] localA = {0.0};
		double[] localB = {0.0};
		xyzToLab(x, y, z, localL, localA, localB, illuminant);
		// L is rescaled from 0..100 to 0..255, and a and b are shifted by 128. All three are
		// clamped to 0..255 before the byte conversion.
		l[0] = TypeConverter.toByte(Double.valueOf(
			MathUtils.min(255, MathUtils.max(0, localL[0] / 100 * 255))));
		a[0] = TypeConverter.toByte(Double.valueOf(MathUtils.min(255, MathUtils.max(0, localA[0] + 128))));
		b[0] = TypeConverter.toByte(Double.valueOf(MathUtils.min(255, MathUtils.max(0, localB[0] + 128))));
	}

	private static double labTransform(double t)
	{
		// Applies the cube root above the threshold and the linear segment below it, which keeps
		// small ratios from being steep.
		if (t > cieEpsilon)
			return MathUtils.pow(t, 1 / 3.0);
		else
			return (cieKappa * t + 16) / 116;
	}

	public static void rgbToHsl(byte r, byte g, byte b, double[] hue, double[] saturation,
	                            double[] lightness)
	{
		double red = (r & 0xff) / 255.0;
		double green = (g & 0xff) / 255.0;
		double blue = (b & 0xff) / 255.0;
		// min and max of the normalised channels set lightness and chroma. A grey input has delta
		// 0 and takes hue 0 and saturation 0.
		double min = MathUtils.min(red, MathUtils.min(green, blue));
		double max = MathUtils.max(red, MathUtils.max(green, blue));
		double delta = max - min;
		hue[0] = 0;
		saturation[0] = 0;
		lightness[0] = (max + min) / 2.0;
		if (delta == 0)
		{
			hue[0] = 0;
			saturation[0] = 0;
		}
		else
		{
			// The saturation divisor depends on which half of the lightness range the colour lies
			// in.
			if (lightness[0] <= 0.5)
				saturation[0] = delta / (2 * lightness[0]);
			else
				saturation[0] = delta / (2 - 2 * lightness[0]);
			// The hue sector is chosen by the largest channel. Red with green < blue adds 6 so
			// that hue stays non-negative. (255,0,0) yields hue 0, saturation 100 and lightness
			// 50.
			if (red == max)
			{
				hue[0] = (green - blue) / delta;
				if (green < blue)
					hue[0] += 6.0;
			}
			else if (blue == max)
			{
				hue[0] = 4.0 + ((red - green) / delta);
			}
			else if (green == max)
			{
				hue[0] = 2.0 + ((blue - red) / delta);
			}
		}
		// Scaling happens after both branches, so hue is in degrees and the other two are
		// percentages.
		hue[0] *= 60.0;
		saturation[0] *= 100;
		lightness[0] *= 100;
	}

	public static void hsvToRgb(double hue, double saturation, double value, byte[] red,
	                            byte[] green, byte[] blue)
	{
		// Sector of the hue circle (0..5) and the position inside it
		int sector = TypeConverter.toInt(Double.valueOf(MathUtils.floor(hue / 60.0))) % 6;
		// The position within the sector is in 0..1. Hue 90 gives sector 1 and fraction 0.5.
		double fraction = hue / 60.0 - MathUtils.floor(hue / 60.0);
		double v = value / 100.0;
		double s = saturation / 100.0;
		double p = v * (1.0 - s);
		double q = v * (1.0 - fraction * s);
		double t = v * (1.0 - (1.0 - fraction) * s);
		double r = 0;
		double g = 0;
		double b = 0;
		// Within each sector, one channel sits at v, one at p, and one ramps through t or q. A
		// sector outside 0..5 leaves all three channels at zero.
		switch (sector)
		{
			case 0:
				r = v;
				g = t;
				b = p;
				break;
			case 1:
				r = q;
				g = v;
				b = p;
				break;
			case 2:
				r = p;
				g = v;
				b = t;
				break;
			case 3:
				r = p;
				g = q;
				b = v;
				break;
			case 4:
				r = t;
				g = p;
				b = v;
				break;
			case 5:
				r = v;
				g = p;
				b = q;
				break;
			default:
				break;
		}
		red[0] = TypeConverter.toByte(Double.valueOf(r * 255.0));
		green[0] = TypeConverter.toByte(Double.valueOf(g * 255.0));
		blue[0] = TypeConverter.toByte(Double.valueOf(b * 255.0));
	}

	/**
	 * Min and max are chosen by unsigned value and kept as raw bytes. Later arithmetic masks the
	 * bytes to 0..255.
	 */
	public static void rgbToHsv(byte r, byte g, byte b, double[] h, double[] s, double[] v)
	{
		// Comparisons use unsigned values. The results are narrowed back to byte so that the r/g/b
		// == maxRGB tests below compare like with like.
		byte minRGB = (byte) Math.min(r & 0xff, Math.min(g & 0xff, b & 0xff));
		byte maxRGB = (byte) Math.max(r & 0xff, Math.max(g & 0xff, b & 0xff));
		double d = (((maxRGB & 0xff) - (minRGB & 0xff)) + 0.0);
		h[0] = 0;
		s[0] = 0;
		// Value is the brightest channel as a percent.
		v[0] = (maxRGB & 0xff) / 255.0 * 100;
		if (MathUtils.abs(d) < 1E-4)
		{
			h[0] = 0;
			s[0] = 0;
		}
		else
		{
			// Saturation is chroma over the maximum, as a percent. Green (0,255,0) gives s=100,
			// and h = 2*60 = 120.
			s[0] = (d / (maxRGB & 0xff) * 100);
			if (r == maxRGB)
			{
				h[0] = ((g & 0xff) - (b & 0xff)) / d;
				if ((g & 0xff) < (b & 0xff))
					h[0] += 6;
			}
			else if (g == maxRGB)
			{
				h[0] = 2 + ((b & 0xff) - (r & 0xff)) / d;
			}
			else if (b == maxRGB)
			{
				h[0] = 4 + ((r & 0xff) - (g & 0xff)) / d;
			}
			h[0] *= 60.0;
		}
	}

	public static void rgbIntToHsv(int rgb, double[] h, double[] s, double[] v)
	{
		// The top byte of the int is ignored.
		byte r = (byte)((rgb >> 16) & 0xFF);
		byte g = (byte)((rgb >> 8) & 0xFF);
		byte b = (byte)(rgb & 0xFF);
		rgbToHsv(r, g, b, h, s, v);
	}

	public static byte readFloatAsByte(byte[] buffer, int index)
	{
		double gammaConst = 0.4547069271758437;
		byte[] src = new byte[4];
		// Copies four bytes starting at index. A buffer with fewer than four bytes from index
		// makes System.arraycopy throw.
		System.arraycopy(buffer, index, src, 0, 4);
		float f = ByteConverter.toSingle(src, 0);
		// Applies the fixed exponent gammaConst to the float and scales the result to 0..255.
		double val = 255 * MathUtils.pow(f, gammaConst);
		return ValueConverter.doubleToByteMasked(val);
	}

	/**
	 * The returned function reads one component byte from a buffer at an index. Depth 32 reads a
	 * double with the shared gamma, depth 16 reads a two-byte value, and any other depth returns
	 * the raw byte.
	 */
	public static Functions.Func2Result<byte[], Integer, Byte> bytesReader(int bitDepth)
	{
		if (bitDepth == 32)
		{
			return new Functions.Func2Result<byte[], Integer, Byte>()
			{
				@Override
				public Byte invoke(byte[] arg1, Integer arg2)
				{
					return readGammaByte(arg1, arg2);
				}
			};
		}
		else if (bitDepth == 16)
		{
			return new Functions.Func2Result<byte[], Integer, Byte>()
			{
				@Override
				public Byte invoke(byte[] arg1, Integer arg2)
				{
					return read16Byte(arg1, arg2);
				}
			};
		}
		else
		{
			return new Functions.Func2Result<byte[], Integer, Byte>()
			{
				@Override
				public Byte invoke(byte[] arg1, Integer arg2)
				{
					return readByte(arg1, arg2);
				}
			};
		}
	}

	/**
	 * Depth 16 writes two bytes through write16, and any other depth writes one byte through
	 * write8. The lambda's argument order is buffer, value, index.
	 */
	public static Actions.Action3<byte[], Double, Integer> bytesWriter(int bitDepth)
	{
		if (bitDepth == 16)
		{
			return new Actions.Action3<byte[], Double, Integer>()
			{
				@Override
				public void invoke(byte[] arg1, Double arg2, Integer arg3)
				{
					write16(arg1, arg2, arg3);
				}
			};
		}
		else
		{
			return new Actions.Action3<byte[], Double, Integer>()
			{
				@Override
				public void invoke(byte[] arg1, Double arg2, Integer arg3)
				{
					write8(arg1, arg2, arg3);
				}
			};
		}
	}


	private static double srgbToLinear(double value)
	{
		// Below 0.04045 the linear segment is used, and above it the power curve with exponent
		// 2.4.
		if (value <= 0.04045)
			return value / 12.9232102;
		else
			return MathUtils.pow((value + 0.055) / 1.055, 2.4);
	}

	private static byte readGammaByte(byte[] buffer, int index)
	{
		// Reads a double at index using the default byte order, then applies the same exponent as
		// readFloatAsByte.
		double d = 255 * MathUtils.pow(
			ByteOrderSupport.DEFAULT_CONVERTER.readDouble(buffer, index), 0.4547069271758437);
		return ValueConverter.doubleToByteMasked(d);
	}

	private static byte read16Byte(byte[] buffer, int index)
	{
		// The byte at index + 1 is the whole part and the byte at index is a 0..255 fraction.
		// Bytes 10 and 200 give about 10.78, which rounds to 11.
		double d = (buffer[index + 1] & 0xff) + (buffer[index] & 0xff) / 255.0;
		// The result is rounded and then clamped to 0..255 before the conversion to byte.
		d = MathUtils.min(255, MathUtils.max(0, MathUtils.round(d)));
		return ValueConverter.doubleToByteMasked(d);
	}

	private static byte readByte(byte[] buffer, int index)
	{
		return buffer[index];
	}

	private static void write16(byte[] buffer, double component, int index)
	{
		// Clamps the component to 0..255 first, so the fraction and whole byte below are never
		// taken from an out-of-range value.
		double d = (component < 0) ? 0 : Math.min(component, 255.0);
		byte whole = ValueConverter.doubleToByteMasked(d);
		// Only the fractional part goes into the byte at index, scaled to 0..255. A component of
		// 10.5 stores about 128 there, and the byte at index + 1 holds the converted whole value,
		// matching read16Byte's layout.
		buffer[index] = ValueConverter.doubleToByteMasked(MathUtils.round(d % 1.0 * 255.0));
		buffer[index + 1] = whole;
	}

	private static void write8(byte[] buffer, double component, int index)
	{
		// Clamps to 0..255 and stores a single byte at index.
		buffer[index] = ValueConverter.doubleToByteMasked(
			(component < 0) ? 0 : Math.min(component, 255.0));
	}
}
