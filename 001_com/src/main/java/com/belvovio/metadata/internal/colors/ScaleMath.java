/*
 * Converts between scale factors and pixel sizes using the base size and margin in ScaleMetrics;
 * computeFixedPoint expresses the margin as a 1/256 fraction of the base size, which toPixelSize
 * adds back as pixels.
 */
package com.belvovio.metadata.internal.colors;

class ScaleMath
{

	static double scaleOf(ScaleSpec2 scaleType, double scalingFactor, ScaleMetrics state)
	{
		double scale = scalingFactor;

		switch (scaleType.getScaleType())
		{
			case 2:
				// Scale type 2 divides by the first value and rounds to a whole number before
				// roundScale.
				scale = (int) (scale / scaleType.getValues()[0] + 0.5);
				break;

			default:
				break;
		}

		return roundScale(scale, state);
	}

	static int computeFixedPoint(ScaleMetrics state)
	{
		return (int) ((double) state.margin / (double) state.baseSize * 256);
	}

	static double scaleValue(double val, ScaleMetrics state)
	{
		double ret = state.baseSize;
		if (val < 1)
		{
			ret = (val * (state.baseSize + state.margin) / (double) state.baseSize);
		}
		else
		{
			ret = (double) val + state.margin / (double) state.baseSize;
		}
		return ret;
	}

	static double roundScale(double in, ScaleMetrics state)
	{
		double ret = 0;
		if (in < state.baseSize + state.margin)
		{
			ret = in * 1 / (double) (state.baseSize + state.margin);
		}
		else
		{
			// Large inputs drop the margin, divide by the base size and round to hundredths, e.g.
			// in=150, base 100, margin 10 gives 1.40.
			double res = (in - state.margin) * 100 / (double) (state.baseSize) + 0.5;
			ret = Math.floor(res) / 100;
		}
		return ret;
	}

	static int toPixelSize(double scaleFactor, ScaleMetrics state)
	{
		int ret = 0;
		if (scaleFactor > 1)
		{
			// With base 40 and margin 10 the fixed point is 64, adding 10 pixels, so scale 2 gives
			// 80+10=90.
			ret = (int) (scaleFactor * state.baseSize + 0.5) + (int) (state.baseSize * computeFixedPoint(state) / 256.0 + 0.5);
		}
		else
		{
			double newScale = state.baseSize + (int) (state.baseSize * computeFixedPoint(state) / 256.0 + 0.5);
			ret = (int) (scaleFactor * newScale + 0.5);
		}
		return ret;
	}
}
