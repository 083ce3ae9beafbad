/*
 * Supplies screen and unit metrics. The default width and height come from ScreenMetrics, falling
 * back to device-scaled 1024 by 768. The per-unit pixel factors derive from a DPI read from a
 * newly created device context.
 */
package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.graphics.DeviceContext;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.metrics.ScreenMetrics;

final class UnitConverter
{
	public static float getDefaultWidth()
	{
		return resolveMetric(8, ColorMath.scaleToDevice(1024f));
	}

	public static float getDefaultHeight()
	{
		return resolveMetric(10, ColorMath.scaleToDevice(768f));
	}

	// Uses the fallback when the requested metric is not positive.
	private static float resolveMetric(int metric, float fallback)
	{
		float value;
		switch (metric)
		{
			case 8:
				value = ScreenMetrics.getWidth();
				break;
			case 10:
				value = ScreenMetrics.getHeight();
				break;
			case 90:
				value = ScreenMetrics.getExtent();
				break;
			default:
				value = 0f;
				break;
		}
		// A zero or negative reading, or an unmatched metric code, returns the fallback.
		return value <= 0f ? fallback : value;
	}

	public static float getDpi()
	{
		DeviceContext handle = DeviceContext.create();
		try
		{
			return handle.getDpi();
		}
		finally
		{
			// Closed in finally so the context is released even if reading the DPI throws.
			handle.close();
		}
	}

	public static float getDotsPerCm()
	{
		// At 96 DPI this gives about 37.8 per cm, 3.78 per mm, 16 per pica and 1.333 per point.
		return getDpi() / 2.54f;
	}

	public static float getDotsPerMm()
	{
		return getDotsPerCm() / 10f;
	}

	public static float getDotsPerPica()
	{
		return getDpi() / 6f;
	}

	public static float getDotsPerPoint()
	{
		return getDpi() / 72f;
	}
}
