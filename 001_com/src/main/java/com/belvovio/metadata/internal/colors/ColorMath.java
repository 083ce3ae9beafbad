/*
 * Color adjustments on Color2 values that all follow a decode, modify, encode pattern. Channel
 * operations (contrast, gain, level, invert) decode sRGB bytes with toLinear, work in linear light
 * and re-encode with toSrgb, which clamps to 0..1 and rounds to a byte. Hue, saturation and
 * lightness operations round-trip through toHsl and fromHsl, editing the HslColor in between.
 * Alpha helpers compute a new alpha byte and rebuild the color with withAlpha.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.support.util.MathUtil;

/**
 * Color adjustments in sRGB, linear-light and HSL space.
 */
class ColorMath
{
	static Color2 applyContrast(Color2 c, double multiplier)
	{
		int r = c.getR() & 0xFF;
		int g = c.getG() & 0xFF;
		int b = c.getB() & 0xFF;

		// For multiplier 0 or below the linear value is stretched by 2-multiplier with no offset,
		// e.g. multiplier 0 doubles linear 0.3 to 0.6. Above 0 it becomes
		// lin*multiplier+(1-multiplier), e.g. 0.25 maps linear 0.2 to 0.8, pulling toward white.
		double scale = 1.0 + (1.0 - multiplier);
		double offset = 0.0;
		if (multiplier > 0)
		{ // brighten more (whiten)
			scale = 1.0 - (1.0 - multiplier);
			offset = 1.0 - multiplier;
		}

		int[] rgb = new int[] {r, g, b};
		for (int i = 0; i < 3; i++)
		{
			double lin = toLinear(rgb[i]);
			// The result can exceed 1.0; toSrgb clamps it, so strong contrast saturates at 255.
			double alin = lin * scale + offset;
			rgb[i] = toSrgb(alin);
		}

		return Color2.fromRgb(rgb[0], rgb[1], rgb[2]);
	}

	static Color2 applyGain(Color2 c, double sRGBGain)
	{
		int r = c.getR() & 0xFF;
		int g = c.getG() & 0xFF;
		int b = c.getB() & 0xFF;

		int[] rgb = new int[] {r, g, b};
		for (int i = 0; i < 3; i++)
		{
			double lin = toLinear(rgb[i]);
			lin *= sRGBGain;

			// The gain is applied in linear light and the result is held to 0..1 before encoding.
			if (lin < 0.0)
			{
				lin = 0.0;
			}
			else if (lin > 1.0)
			{
				lin = 1.0;
			}

			rgb[i] = toSrgb(lin);
		}

		return Color2.fromRgb(rgb[0], rgb[1], rgb[2]);
	}

	static Color2 adjustLightness(Color2 c, double multiplier)
	{
		if (multiplier == 0)
		{
			return c;
		}
		HslColor hsl = toHsl(c);
		if (multiplier < 0)
		{ // darken (blacken)
			// Darkening scales lightness toward 0, e.g. L=0.6 with -0.5 gives 0.3; lightening
			// blends toward 1, e.g. L=0.4 with 0.5 gives 0.4*0.5+0.5=0.7.
			hsl.setLightness(hsl.getLightness() * (1.0 + multiplier));
		}
		else if (multiplier > 0)
		{ // lighten (whiten)
			hsl.setLightness(hsl.getLightness() * (1.0 - multiplier) + multiplier);
		}
		return fromHsl(hsl);
	}

	static Color2 setAlpha(Color2 c, double value)
	{
		// The value is a 0..1 fraction scaled to a 0..255 alpha byte.
		int a = (int) MathUtil.round(255.0 * value, 0, 1);
		return Color2.withAlpha(a, c);
	}

	static Color2 fadeAlpha(Color2 c, double factor)
	{
		int a = (c.getA() & 0xFF);
		double na = a / 255.0;
		// Only the transparent part (1-alpha) is scaled by factor, so a fully opaque color stays
		// opaque; alpha 0 with factor 0.5 gives about 127.5 before rounding.
		a = (int) MathUtil.round(255.0 * (1.0 - (1.0 - na) * factor), 0, 1);
		return Color2.withAlpha(a, c);
	}

	static Color2 reduceAlpha(Color2 c, double factor)
	{
		int a = (c.getA() & 0xFF);
		double na = a / 255.0;
		// The expression reduces to alpha-factor, e.g. alpha 204 (0.8) with factor 0.3 gives 0.5,
		// about 127.5; the clamp below catches results that fall below 0 or above 255.
		a = (int) MathUtil.round(255.0 * (1.0 - (1.0 - na) - factor), 0, 1);
		a = Math.max(0, Math.min(255, a));
		return Color2.withAlpha(a, c);
	}

	static Color2 setRedLevel(Color2 c, double linear)
	{
		// toLinear(255) is 1.0, so the argument is an absolute linear level; 0.5 encodes to about
		// 187.5 before rounding.
		int srgb = toSrgb(toLinear(255) * linear);
		return Color2.fromRgb(srgb, c.getG() & 0xFF, c.getB() & 0xFF);
	}

	static Color2 scaleRedChannel(Color2 c, double scale)
	{
		// Scaling multiplies the linear value and shifting adds to it; the green and blue variants
		// below repeat these three forms for their own channel.
		int srgb = toSrgb(toLinear(c.getR() & 0xFF) * scale);
		return Color2.fromRgb(srgb, c.getG() & 0xFF, c.getB() & 0xFF);
	}

	static Color2 shiftRedChannel(Color2 c, double delta)
	{
		int srgb = toSrgb(toLinear(c.getR() & 0xFF) + delta);
		return Color2.fromRgb(srgb, c.getG() & 0xFF, c.getB() & 0xFF);
	}

	static Color2 setGreenLevel(Color2 c, double linear)
	{
		int srgb = toSrgb(toLinear(255) * linear);
		return Color2.fromRgb(c.getR() & 0xFF, srgb, c.getB() & 0xFF);
	}

	static Color2 scaleGreenChannel(Color2 c, double scale)
	{
		int srgb = toSrgb(toLinear(c.getG() & 0xFF) * scale);
		return Color2.fromRgb(c.getR() & 0xFF, srgb, c.getB() & 0xFF);
	}

	static Color2 shiftGreenChannel(Color2 c, double delta)
	{
		int srgb = toSrgb(toLinear(c.getG() & 0xFF) + delta);
		return Color2.fromRgb(c.getR() & 0xFF, srgb, c.getB() & 0xFF);
	}

	static Color2 setBlueLevel(Color2 c, double linear)
	{
		int srgb = toSrgb(toLinear(255) * linear);
		return Color2.fromRgb(c.getR() & 0xFF, c.getG() & 0xFF, srgb);
	}

	static Color2 scaleBlueChannel(Color2 c, double scale)
	{
		int srgb = toSrgb(toLinear(c.getB() & 0xFF) * scale);
		return Color2.fromRgb(c.getR() & 0xFF, c.getG() & 0xFF, srgb);
	}

	static Color2 shiftBlueChannel(Color2 c, double delta)
	{
		int srgb = toSrgb(toLinear(c.getB() & 0xFF) + delta);
		return Color2.fromRgb(c.getR() & 0xFF, c.getG() & 0xFF, srgb);
	}

	static Color2 rotateHue180(Color2 c)
	{
		HslColor hsl = toHsl(c);
		// Keeps the hue within 0..360: 90 becomes 270 and 300 becomes 120.
		if (hsl.getHue() < 180.0)
		{
			hsl.setHue(hsl.getHue() + 180.0);
		}
		else
		{
			hsl.setHue(hsl.getHue() - 180.0);
		}
		return fromHsl(hsl);
	}

	static Color2 invertColor(Color2 c)
	{
		int[] rgb = new int[] {c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF};
		for (int i = 0; i < 3; i++)
		{
			// Inversion is done in linear light, so mid-gray 128 (linear about 0.216) maps to
			// about 229, not 127.
			rgb[i] = toSrgb(1.0 - toLinear(rgb[i]));
		}
		return Color2.fromRgb(rgb[0], rgb[1], rgb[2]);
	}

	static double toLinear(int srgbChannelValue)
	{
		// The input is clamped to 0..1 and then decoded with the sRGB curve: a linear segment up
		// to 0.04045 and a 2.4 power above, e.g. 255 gives 1.0.
		double value = srgbChannelValue / 255.0;
		double clampedValue = value < 0.0 ? 0.0 : (value > 1.0 ? 1.0 : value);
		if (clampedValue <= 0.04045d)
		{
			clampedValue = clampedValue / 12.92d;
		}
		else if (clampedValue <= 1.0)
		{
			clampedValue = Math.pow((clampedValue + 0.055) / 1.055, 2.4);
		}
		else
		{
			clampedValue = 1.0;
		}
		return clampedValue;
	}

	static int toSrgb(double linearValue)
	{
		// Inverse of toLinear: the value is clamped to 0..1, encoded with the sRGB curve and
		// rounded to a 0..255 byte.
		double value = linearValue < 0.0 ? 0.0 : (linearValue > 1.0 ? 1.0 : linearValue);
		if (value <= 0.0031308d)
		{
			value *= 12.92d;
		}
		else if (value < 1.0)
		{
			value = 1.055d * Math.pow(value, 1.0d / 2.4d) - 0.055d;
		}
		else
		{
			value = 1.0;
		}
		return (int) MathUtil.round(value * 255.0, 0, 1);
	}

	static Color2 setHue(Color2 c, double angleDegrees)
	{
		HslColor hsl = toHsl(c);
		hsl.setHue(angleDegrees);
		return fromHsl(hsl);
	}

	static Color2 scaleHue(Color2 c, double scale)
	{
		HslColor hsl = toHsl(c);
		hsl.setHue(hsl.getHue() * scale);
		return fromHsl(hsl);
	}

	static Color2 shiftHue(Color2 c, double degrees)
	{
		HslColor hsl = toHsl(c);
		hsl.setHue(hsl.getHue() + degrees);
		return fromHsl(hsl);
	}

	static Color2 setSaturation(Color2 c, double value)
	{
		HslColor hsl = toHsl(c);
		// The value is passed on without limiting it here; fromHsl clamps the resulting channels
		// to 0..255.
		hsl.setSaturation(value);
		return fromHsl(hsl);
	}

	static Color2 scaleSaturation(Color2 c, double scale)
	{
		HslColor hsl = toHsl(c);
		hsl.setSaturation(hsl.getSaturation() * scale);
		return fromHsl(hsl);
	}

	static Color2 shiftSaturation(Color2 c, double delta)
	{
		HslColor hsl = toHsl(c);
		hsl.setSaturation(hsl.getSaturation() + delta);
		return fromHsl(hsl);
	}

	static Color2 setLightness(Color2 c, double value)
	{
		HslColor hsl = toHsl(c);
		hsl.setLightness(value);
		return fromHsl(hsl);
	}

	static Color2 scaleLightness(Color2 c, double scale)
	{
		HslColor hsl = toHsl(c);
		hsl.setLightness(hsl.getLightness() * scale);
		return fromHsl(hsl);
	}

	static Color2 shiftLightness(Color2 c, double delta)
	{
		HslColor hsl = toHsl(c);
		hsl.setLightness(hsl.getLightness() + delta);
		return fromHsl(hsl);
	}

	static Color2 encodeGamma(Color2 c)
	{
		int r = c.getR() & 0xFF;
		int g = c.getG() & 0xFF;
		int b = c.getB() & 0xFF;

		// Gamma encoding with exponent 1/2.2, capped at 255 before rounding
		r = (int) MathUtil.round(Math.min(255.0, 255.0 * Math.pow(r / 255.0, 1 / 2.2) + 0.5), 0, 1);
		g = (int) MathUtil.round(Math.min(255.0, 255.0 * Math.pow(g / 255.0, 1 / 2.2) + 0.5), 0, 1);
		b = (int) MathUtil.round(Math.min(255.0, 255.0 * Math.pow(b / 255.0, 1 / 2.2) + 0.5), 0, 1);

		return Color2.fromRgb(r, g, b);
	}

	static Color2 decodeGamma(Color2 c)
	{
		int r = c.getR() & 0xFF;
		int g = c.getG() & 0xFF;
		int b = c.getB() & 0xFF;

		// Undoes encodeGamma with exponent 2.2, e.g. 128 gives 255*0.502^2.2, about 56.
		r = (int) MathUtil.round(255.0 * Math.pow(r / 255.0, 2.2), 0, 1);
		g = (int) MathUtil.round(255.0 * Math.pow(g / 255.0, 2.2), 0, 1);
		b = (int) MathUtil.round(255.0 * Math.pow(b / 255.0, 2.2), 0, 1);

		return Color2.fromRgb(r, g, b);
	}

	static Color2 toGrayscale(Color2 c)
	{
		int r = c.getR() & 0xFF;
		int g = c.getG() & 0xFF;
		int b = c.getB() & 0xFF;

		// The weights sum to 1.0, so white stays 255; they are applied to the stored sRGB bytes
		// without converting them to linear light first.
		double luminance = r * 0.2126 + g * 0.7152 + b * 0.0722;
		int gray = (int) MathUtil.round(luminance, 0, 1);
		return Color2.fromRgb(gray, gray, gray);
	}

	static HslColor toHsl(Color2 c)
	{
		double rd = (c.getR() & 0xFF) / 255.0;
		double gd = (c.getG() & 0xFF) / 255.0;
		double bd = (c.getB() & 0xFF) / 255.0;
		double h = 0;
		double s = 0;
		double l = 0;

		// Hue is in degrees 0..360 and saturation and lightness are fractions 0..1. The +360
		// branch covers red as maximum with blue above green, e.g. (255,0,128) gives about 330.
		double min = Math.min(rd, Math.min(gd, bd));
		double max = Math.max(rd, Math.max(gd, bd));

		// calculate h
		if (max == min)
			h = 0;
		else if (max == rd && gd >= bd)
			h = 60 * (gd - bd) / (max - min);
		else if (max == rd && gd < bd)
			h = 60 * (gd - bd) / (max - min) + 360;
		else if (max == gd)
			h = 60 * (bd - rd) / (max - min) + 120;
		else if (max == bd)
			h = 60 * (rd - gd) / (max - min) + 240;

		l = (max + min) / 2;

		// calculate s
		if (l == 0 || max == min)
		{
			s = 0;
		}
		else if (0 < l && l <= 0.5)
		{
			s = (max - min) / (max + min);
		}
		else if (l > 0.5)
		{
			s = (max - min) / (2 - (max + min));
		}

		return new HslColor(h, s, l);
	}

	static Color2 fromHsl(HslColor hsl)
	{
		double r = 0, g = 0, b = 0;
		double temp1;
		double temp2;

		// With no saturation the hue is ignored and the lightness alone gives a gray.
		if (hsl.getSaturation() == 0)
		{
			int gray = (int) MathUtil.round(hsl.getLightness() * 255, 0, 1);
			return Color2.fromRgb(gray, gray, gray);
		}
		else
		{
			// temp2 is the upper channel bound and temp1=2L-temp2 the lower, e.g. L=0.25 and S=0.5
			// give 0.375 and 0.125.
			if (hsl.getLightness() < 0.5)
				temp2 = hsl.getLightness() * (1 + hsl.getSaturation());
			else
				temp2 = (hsl.getLightness() + hsl.getSaturation()) - (hsl.getLightness() * hsl.getSaturation());
			temp1 = 2 * hsl.getLightness() - temp2;
			double[] temp3 = new double[3];
			// Each channel samples the hue a third of a turn apart; wrapping into 0..1 lets any
			// hue, including scaled or shifted ones outside 0..360, be used.
			temp3[0] = hsl.getHue() / 360 + 1.0 / 3.0;
			temp3[1] = hsl.getHue() / 360;
			temp3[2] = hsl.getHue() / 360 - 1.0 / 3.0;
			for (int i = 0; i < 3; i++)
			{
				if (temp3[i] < 0)
					temp3[i] -= Math.floor(temp3[i]);
				if (temp3[i] > 1)
					temp3[i] -= Math.floor(temp3[i]);
				// Piecewise ramp over the wrapped hue fraction: rising from temp1 in the first
				// sixth, flat at temp2 until one half, falling until two thirds, then temp1.
				if (6 * temp3[i] < 1)
					temp3[i] = temp1 + (temp2 - temp1) * 6 * temp3[i];
				else if (2 * temp3[i] < 1)
					temp3[i] = temp2;
				else if (3 * temp3[i] < 2)
					temp3[i] = temp1 + (temp2 - temp1) * ((2.0 / 3.0) - temp3[i]) * 6;
				else
					temp3[i] = temp1;
			}

			r = temp3[0];
			g = temp3[1];
			b = temp3[2];
		}

		int ri = (int) MathUtil.round(r * 255, 0, 1);
		int gi = (int) MathUtil.round(g * 255, 0, 1);
		int bi = (int) MathUtil.round(b * 255, 0, 1);

		// Out-of-range saturation or lightness set by callers can push channels past 0..255;
		// clampByte keeps each one a valid byte.
		return Color2.fromRgb(clampByte(ri), clampByte(gi), clampByte(bi));
	}

	private static int clampByte(int v)
	{
		if (v < 0)
			return 0;
		if (v > 255)
			return 255;
		return v;
	}
}
