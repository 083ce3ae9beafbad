/*
 * A single shared CMYK color space that converts with plain formulas instead of a profile. toRGB
 * multiplies each ink's complement by the black complement and encodes the result with the sRGB
 * curve. fromRGB decodes the sRGB curve and pulls the common part of the three inks out as black.
 * XYZ conversions pass through the standard sRGB space.
 */
package com.belvovio.metadata.internal.formats.core.psd.internal.colorspaces;

import java.awt.color.ColorSpace;

public final class CmykColorSpace extends ColorSpace
{
	private static ColorSpace instance = null;
	private ColorSpace linearRgb;

	public synchronized static final ColorSpace getInstance()
	{
		if (instance == null)
		{
			instance = new CmykColorSpace();
		}
		return instance;
	}
	
	private CmykColorSpace()
	{
		super(ColorSpace.TYPE_CMYK, 4);
		linearRgb = ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
	}
	
	@Override
	public boolean equals(Object o)
	{
		return o != null && o instanceof CmykColorSpace;
	}

	@Override
	public int hashCode()
	{
		return CmykColorSpace.class.hashCode();
	}

	public float[] toRGB(float[] colorvalue)
	{
		float c = colorvalue[0];
		float m = colorvalue[1];
		float y = colorvalue[2];
		float k = colorvalue[3];
		// Values are clamped to [0, 1] before encoding; for example c = 0 and k = 0.5 give 0.5,
		// which encodes to about 0.735.
		float[] result = new float[] {(1 - c) * (1 - k), (1 - m) * (1 - k), (1 - y) * (1 - k) };
		for (int i = 0; i < 3; i++)
		{
			float component = result[i];
			if (component < 0f)
				component = 0f;
			if (component < 0.0031308f)
			{
				result[i] = 12.92f * component;
			}
			else
			{
				if (component > 1f)
					component = 1f;
				result[i] = (float)(1.055 * Math.pow(component, 0.41666666666666666666666666666667) - 0.055);
			}
		}
		return result;
	}

	/**
	 * Decodes the caller's array in place before use; a gray of 0.5 decodes to about 0.214, and
	 * the result becomes (0, 0, 0, 0.786).
	 */
	public float[] fromRGB(float[] rgbvalue)
	{
		for (int i = 0; i < 3; i++)
		{
			if (rgbvalue[i] < 0.040449936f)
			{
				rgbvalue[i] = rgbvalue[i] / 12.92f;
			}
			else
			{
				rgbvalue[i] = (float)Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4);
			}
		}
		float c = 1 - rgbvalue[0];
		float m = 1 - rgbvalue[1];
		float y = 1 - rgbvalue[2];
		float k = Math.min(c, Math.min(m, y));
		// Pure black gives k = 1, and the division by 1 - k below would then divide by zero.
		if (k == 1f)
			c = m = y = 0;
		else
		{
			c = (c - k) / (1 - k);
			m = (m - k) / (1 - k);
			y = (y - k) / (1 - k);
		}
		return new float[]{c, m, y, k};
	}

	public float[] toCIEXYZ(float[] colorvalue)
	{
		return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(toRGB(colorvalue));
	}

	public float[] fromCIEXYZ(float[] xyzvalue)
	{
		return fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(xyzvalue));
	}
}
