package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.shared.vendor.imaging.internal.colorspaces.ColorSpaceConverter;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.shared.vendor.imaging.internal.runtime.MathUtils;

/// Converts colors between different color spaces.
public class ColorConverter {
	/// Converts the specified Argb value to CMYK.
	/// @param argb Color in Argb color space.
	/// @return Color in CMYK color space.
	public static CmykColor fromArgb(int argb) {
		// Alpha, the top byte, is ignored.
		int b = argb & 0xff;
		int g = ((argb >> 8) & 0xff);
		int r = ((argb >> 16) & 0xff);
		// k is 255 minus the largest channel. For example, r 255, g 128, b 0 gives k = 0.
		int k = MathUtils.min(MathUtils.min(255 - b, 255 - g), 255 - r);

		// k == 255 means pure black. Skipping the formula avoids dividing by zero when 255 - k is
		// 0.
		if (k < 255)
			return CmykColor.ofCmyk(
					255 * (255 - r - k) / (255 - k),
					255 * (255 - g - k) / (255 - k),
					255 * (255 - b - k) / (255 - k),
					k);
		else
			return CmykColor.ofCmyk(0, 0, 0, k);
	}

	/// Converts the specified color through a color space to CMYK.
	/// @param a Alpha component (not used).
	/// @param r Red component.
	/// @param g Green component.
	/// @param b Blue component.
	/// @param colorSpace Color space to convert with.
	/// @return Color in CMYK color space.
	public static CmykColor fromColorSpace(int a, int r, int g, int b, ColorSpaceConverter colorSpace) {
		// Inputs are normalised to the range 0 to 1 for the converter.
		double[] src = new double[3];
		src[0] = r / 255.0;
		src[1] = g / 255.0;
		src[2] = b / 255.0;

		// A converter with other than 3 components is assumed to produce 4, read here as CMYK.
		boolean hasAlpha = colorSpace.getComponentCount() != 3;
		double[] dst = hasAlpha ? new double[4] : new double[3];

		colorSpace.convert(src, dst);

		// Out-of-range results are clamped into 0 to 255, so ofCmyk never throws on them.
		int red = clampByte(ColorMath.toInt(dst[0] * 255));
		int green = clampByte(ColorMath.toInt(dst[1] * 255));
		int blue = clampByte(ColorMath.toInt(dst[2] * 255));

		if (hasAlpha)
			return CmykColor.ofCmyk(red, green, blue, clampByte(ColorMath.toInt(dst[3] * 255)));
		else
			return fromArgb(ArgbColor.fromArgb(255, red, green, blue).toArgb());
	}

	private static int clampByte(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
