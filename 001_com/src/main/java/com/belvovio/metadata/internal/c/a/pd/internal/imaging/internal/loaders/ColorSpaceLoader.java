/*
 * Decodes the colour-space resource (id 1010) into a ColorSpaceResource and encodes a Color back
 * to bytes. The data starts with an unsigned 16-bit colour-space code, followed by 16-bit
 * components. load switches on that code and calls the matching parse method, which scales the raw
 * components and converts them to RGB through ColorConverter. encode switches the same way and
 * calls a write method that converts an RGB Color into scaled 16-bit components. Codes other than
 * 0, 1, 2, 7 and 8 throw ArgumentOutOfRangeException, with the code's ColorSpaceType name in the
 * message.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ColorSpaceResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ColorSpaceType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

public class ColorSpaceLoader implements ResourceLoader {
	@Override
	public final int getResourceId() {
		return 1010;
	}

	@Override
	public final ImageResourceBlock load(byte[] data) {
		// The mask keeps the code in 0..65535, so it matches the non-negative case labels.
		int colorSpace = BigEndianConverter.readUInt16(data, 0) & 0xFFFF;
		Color color = new Color();
		switch (colorSpace) {
			case 0:
				// Each parse result is copied into color with CloneTo, so color ends up holding
				// the decoded RGB value for whichever case ran.
				parseRgb(data).CloneTo(color);
				break;
			case 1:
				parseHsb(data).CloneTo(color);
				break;
			case 2:
				parseCmyk(data).CloneTo(color);
				break;
			case 7:
				parseLab(data).CloneTo(color);
				break;
			case 8:
				parseGrayscale(data).CloneTo(color);
				break;
			default:
				// The message gets its name for the code from EnumHelper.getName on
				// ColorSpaceType, not from the raw number.
				throw new ArgumentOutOfRangeException("colorSpace", StringHelper.concatAll(new String[]{"The color space type is not supported. Actual value is ", EnumHelper.getName(ColorSpaceType.class, colorSpace)}));
		}
		ColorSpaceResource result = new ColorSpaceResource();
		result.setColorSpace(colorSpace);
		// The resource keeps both the original colour-space code and a clone of the decoded
		// colour.
		result.setColor(color.Clone());
		return result;
	}

	public static byte[] encode(int colorSpace, Color color) {
		// The buffer is always 8 bytes, and the write methods put their 16-bit components at
		// offsets 0, 2, 4 and, for CMYK, 6; no colour-space code is written into it.
		byte[] data = new byte[8];
		switch (colorSpace) {
			case 0:
				writeRgb(data, color.Clone());
				break;
			case 1:
				writeHsb(data, color.Clone());
				break;
			case 2:
				writeCmyk(data, color.Clone());
				break;
			case 7:
				writeLab(data, color.Clone());
				break;
			case 8:
				writeGrayscale(data, color.Clone());
				break;
			default:
				throw new ArgumentOutOfRangeException("colorSpace", StringHelper.concatAll(new String[]{"The color space type is not supported. Actual value is ", EnumHelper.getName(ColorSpaceType.class, colorSpace)}));
		}
		return data;
	}

	private static Color parseRgb(byte[] data) {
		// Each channel is read with readScaled against 255, so a raw 32768 becomes about 127.5
		// before doubleToInt turns it into an int.
		double r = readScaled(data, 2, 255.0d);
		double g = readScaled(data, 4, 255.0d);
		double b = readScaled(data, 6, 255.0d);
		return Color.fromArgb(ValueConverter.doubleToInt(r), ValueConverter.doubleToInt(g), ValueConverter.doubleToInt(b)).Clone();
	}

	private static Color parseHsb(byte[] data) {
		// Hue is scaled to 0..360 and saturation and brightness to 0..100, then hsvToRgb fills the
		// one-element arrays as output parameters.
		double h = readScaled(data, 2, 360.0d);
		double s = readScaled(data, 4, 100.0d);
		double v = readScaled(data, 6, 100.0d);

		byte[] r = new byte[]{(byte) 0};
		byte[] g = new byte[]{(byte) 0};
		byte[] b = new byte[]{(byte) 0};
		ColorConverter.hsvToRgb(h, s, v, r, g, b);
		// Masking with 255 turns the signed byte back into 0..255, so a byte of -1 gives 255.
		return Color.fromArgb(r[0] & 255, g[0] & 255, b[0] & 255).Clone();
	}

	private static Color parseCmyk(byte[] data) {
		// Each ink is 100 minus its scaled value, so a raw 65535 gives 0 and a raw 0 gives 100.
		// The four components are read at offsets 2 to 8, which takes 10 bytes of data.
		double c = 100.0d - readScaled(data, 2, 100.0d);
		double m = 100.0d - readScaled(data, 4, 100.0d);
		double y = 100.0d - readScaled(data, 6, 100.0d);
		double k = 100.0d - readScaled(data, 8, 100.0d);

		byte[] r = new byte[]{(byte) 0};
		byte[] g = new byte[]{(byte) 0};
		byte[] b = new byte[]{(byte) 0};
		ColorConverter.cmykToRgb(c, m, y, k, r, g, b);
		return Color.fromArgb(r[0] & 255, g[0] & 255, b[0] & 255).Clone();
	}

	private static Color parseLab(byte[] data) {
		// The Lab components are read as signed 16-bit values divided by 100, so a raw 5000 gives
		// L 50.0 and a raw -1200 gives -12.0. They then go through XYZ to reach RGB.
		double L = ((double) BigEndianConverter.readInt16(data, 2)) / 100.0d;
		double a = ((double) BigEndianConverter.readInt16(data, 4)) / 100.0d;
		double b = ((double) BigEndianConverter.readInt16(data, 6)) / 100.0d;

		double x = 0;
		double y = 0;
		double z = 0;
		double[] xOut = new double[]{0.0d};
		double[] yOut = new double[]{0.0d};
		double[] zOut = new double[]{0.0d};
		ColorConverter.labToXyz(L, a, b, xOut, yOut, zOut);
		x = xOut[0];
		y = yOut[0];
		z = zOut[0];
		byte[] r = new byte[]{(byte) 0};
		byte[] g = new byte[]{(byte) 0};
		byte[] bOut = new byte[]{(byte) 0};
		ColorConverter.xyzToRgb(x, y, z, r, g, bOut);
		return Color.fromArgb(r[0] & 255, g[0] & 255, bOut[0] & 255).Clone();
	}

	private static Color parseGrayscale(byte[] data) {
		// The raw value is scaled to 0..65535, divided by 10000 and mapped to 0..255: a raw 10000
		// gives 10000, then 1.0, then 255.
		double gray = (readScaled(data, 2, 65535.0d) / 10000.0d) * 255.0d;
		return Color.fromArgb(ValueConverter.doubleToInt(gray), ValueConverter.doubleToInt(gray), ValueConverter.doubleToInt(gray)).Clone();
	}

	private static void writeRgb(byte[] data, Color color) {
		// Each 0..255 channel is spread over 0..65535, so 255 gives 65535 and 128 gives about
		// 32896.5 before doubleToShort.
		double r = (((double) (color.getR() & 255)) / 255.0d) * 65535.0d;
		double g = (((double) (color.getG() & 255)) / 255.0d) * 65535.0d;
		double b = (((double) (color.getB() & 255)) / 255.0d) * 65535.0d;

		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(r), data, 0);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(g), data, 2);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(b), data, 4);
	}

	private static void writeHsb(byte[] data, Color color) {
		double h = 0;
		double s = 0;
		double v = 0;
		double[] hOut = new double[]{0.0d};
		double[] sOut = new double[]{0.0d};
		double[] vOut = new double[]{0.0d};
		ColorConverter.rgbIntToHsv(color.toArgb(), hOut, sOut, vOut);
		h = hOut[0];
        s = sOut[0];
        v = vOut[0];

        // Components are rounded with MathUtils.round before scaling, so a hue of 180 gives
        // 180/360*65535 = 32767.5.
        double h1 = MathUtils.round(h);
        double s1 = MathUtils.round(s);
        double v1 = MathUtils.round(v);

		double h2 = (h1 / 360.0d) * 65535.0d;
		double s2 = (s1 / 100.0d) * 65535.0d;
		double v2 = (v1 / 100.0d) * 65535.0d;

		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(h2), data, 0);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(s2), data, 2);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(v2), data, 4);

	}

	private static void writeCmyk(byte[] data, Color color) {
		double c = 0;
		double m = 0;
		double y = 0;
		double k = 0;
		double[] cOut = new double[]{0.0d};
		double[] mOut = new double[]{0.0d};
		double[] yOut = new double[]{0.0d};
		double[] kOut = new double[]{0.0d};
		ColorConverter.rgbToCmyk(color.getR(), color.getG(), color.getB(), cOut, mOut, yOut, kOut);
		c = cOut[0];
		m = mOut[0];
		y = yOut[0];
		k = kOut[0];
		// Each component is stored as (1 - value) * 65535, so a value of 0.25 gives 49151.25 and 0
		// gives 65535.
		double c2 = (1.0d - c) * 65535.0d;
		double m2 = (1.0d - m) * 65535.0d;
		double y2 = (1.0d - y) * 65535.0d;
		double k2 = (1.0d - k) * 65535.0d;
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(c2), data, 0);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(m2), data, 2);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(y2), data, 4);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(k2), data, 6);
	}

	private static void writeLab(byte[] data, Color color) {
		double x = 0;
		double y = 0;
		double z = 0;
		double[] xOut = new double[]{0.0d};
		double[] yOut = new double[]{0.0d};
		double[] zOut = new double[]{0.0d};
		ColorConverter.rgbToXyz(color.getR() & 255, color.getG() & 255, color.getB() & 255, xOut, yOut, zOut);
		x = xOut[0];
		y = yOut[0];
		z = zOut[0];

		double L = 0;
		double a = 0;
		double b = 0;
		double[] LOut = new double[]{0.0d};
		double[] aOut = new double[]{0.0d};
		double[] bOut = new double[]{0.0d};
		ColorConverter.xyzToLab(x, y, z, LOut, aOut, bOut);
		L = LOut[0];
		a = aOut[0];
		b = bOut[0];

		// The components are multiplied by 100 after rounding, the reverse of parseLab's division
		// by 100, so L 54 is written as 5400 and a -12 as -1200.
		double L2 = MathUtils.round(L) * 100.0d;
		double a2 = MathUtils.round(a) * 100.0d;
		double b2 = MathUtils.round(b) * 100.0d;
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(L2), data, 0);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(a2), data, 2);
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(b2), data, 4);
	}

	private static void writeGrayscale(byte[] data, Color color) {
		// The weights 0.2126, 0.7152 and 0.0722 are the Rec. 709 luma coefficients and sum to 1.
		// The result is scaled to 0..10000: white gives 10000, and an all-128 grey gives about
		// 5019.6.
		BigEndianConverter.writeInt16(ValueConverter.doubleToShort(((((double) (color.getR() & 255)) * 0.2126d) + (((double) (color.getG() & 255)) * 0.7152d) + (((double) (color.getB() & 255)) * 0.0722d)) / 255.0d * 10000.0d), data, 0);
	}

	// Scales an unsigned 16-bit component to the range 0..maxValue
	private static double readScaled(byte[] data, int offset, double maxValue) {
		// The result is rounded to two decimals: a raw 65535 with maxValue 100 gives 100.0, and a
		// raw 1 gives 0.0.
		return MathUtils.roundDigits((maxValue * (((double) (BigEndianConverter.readUInt16(data, offset) & 65535)) / 65535.0d)), 2);
	}
}
