/*
 * Adjusts a Color2's brightness: channels are scaled down by 1+brightness when it is negative, or
 * blended toward 255 when positive.
 */
package com.belvovio.metadata.internal.colors;

final class ColorBrightnessAlt
{

	public static Color2 applyBrightness(Color2 color, float brightness)
	{
		if (brightness == (float) 0)
		{
			return color;
		}

		float r = (float) (color.getR() & 0xFF);
		float g = (float) (color.getG() & 0xFF);
		float b = (float) (color.getB() & 0xFF);
		float newR;
		float newG;
		float newB;

		if (brightness < (float) 0)
		{
			// A brightness of -0.25 gives factor 0.75, so r=200 becomes 150; values from -1 to 0
			// keep channels within 0..255.
			float factor = (float) 1 + brightness;
			newR = r * factor;
			newG = g * factor;
			newB = b * factor;
		}
		else
		{
			newR = ((float) 255 - r) * brightness + r;
			newG = ((float) 255 - g) * brightness + g;
			newB = ((float) 255 - b) * brightness + b;
		}

		return Color2.fromArgb(color.getA() & 0xFF, (int) newR, (int) newG, (int) newB);
	}
}
