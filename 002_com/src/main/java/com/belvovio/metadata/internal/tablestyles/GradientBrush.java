/*
 * Builds a seven-slot gradient from the primary and secondary colors, optionally swapped, and
 * fills the whole image rectangle with it. paint(t) rewrites slots 1, 2, 4 and 5 of the shared
 * stops array from t before each fill; slots 0, 3 and 6 stay 0, 0.5 and 1. Both palettes are given
 * the same colors and the same stops array. dispose releases the underlying linear gradient brush.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.tablestyles.internal.brushes.PaletteStops;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Canvas;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ImageSize;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.tablestyles.internal.utils.ValueUtils;

class GradientBrush implements Brush {
	private final float[] stops;
	private final PaletteStops outerGradient;
	private final PaletteStops innerGradient;
	private Rectangle2 bounds = new Rectangle2();
	private final LinearGradientBrush gradientPaint;
	public final boolean reversed;

	public GradientBrush(ImageSize imageSize, boolean reverse, int selector, boolean swapColors) {
		reversed = reverse;
		ColorValue color1 = ColorValue.getPrimary().copy();
		ColorValue color2 = ColorValue.getSecondary().copy();
		if (swapColors) {
			// swap through one-element holders, then copy the swapped values back
			ColorValue[] first = new ColorValue[] { color1.copy() };
			ColorValue[] second = new ColorValue[] { color2.copy() };
			ValueUtils.swap(first, second);
			first[0].copyTo(color1);
			second[0].copyTo(color2);
		}
		ColorValue[] colors;
		// Reversed puts color1 at both ends and color2 in the three middle slots; otherwise the
		// roles swap.
		if (reversed) {
			colors = new ColorValue[] { color1, color1, color2, color2, color2, color1, color1 };
		} else {
			colors = new ColorValue[] { color2, color2, color1, color1, color1, color2, color2 };
		}
		stops = new float[] { 0f, 0f, 0f, 0.5f, 1f, 1f, 1f };
		// Initial stops at t=0: reversed gives {0, 0.5, 0.5, 0.5, 0.5, 0.5, 1}, non-reversed (t
		// mirrored to 1) gives {0, 0, 0, 0.5, 1, 1, 1}.
		updateStops(reversed, 0f, stops);
		outerGradient = new PaletteStops(4);
		outerGradient.setColors(colors);
		outerGradient.setPositions(stops);
		innerGradient = new PaletteStops(4);
		innerGradient.setColors(colors);
		innerGradient.setPositions(stops);
		// The brush is created over this rectangle at the origin, and paint fills the same
		// rectangle.
		bounds = new Rectangle2(0, 0, imageSize.getWidth(), imageSize.getHeight());
		gradientPaint = LinearGradientBrush.create(bounds, color1, color2, selector);
	}

	@Override
	public final void dispose() {
		gradientPaint.dispose();
	}

	@Override
	public final void paint(float t, Canvas g) {
		// Mutates the shared stops array before filling; reversed with t=0.5 yields {0, 0.125,
		// 0.25, 0.5, 0.75, 0.875, 1}.
		updateStops(reversed, t, stops);
		gradientPaint.setStops(innerGradient);
		gradientPaint.setStops(outerGradient);
		g.fillRectangle(gradientPaint, bounds.toRectF());
	}

	/**
	 * Worked for t=0.5: 1m=0.25, 1p=0.75, slot 1 = 0.25*0.5 = 0.125, slot 5 = 0.75*0.5+0.5 =
	 * 0.875; at t=1 the slots reach 0, 0, 1, 1.
	 */
	private static void updateStops(boolean reversed, float t, float[] stops) {
		if (!reversed) {
			// Mirrors t so the non-reversed brush runs the same curve backwards.
			t = 1f - t;
		}
		float t_f_1m = 0.5f * (1f - t);
		float t_f_1p = 0.5f * (1f + t);
		float t_f_1m_f_1m = t_f_1m * (1f - t);
		float t_f_1p_f_1p = t_f_1p * (1f - t) + t;

		stops[1] = t_f_1m_f_1m;
		stops[2] = t_f_1m;

		stops[4] = t_f_1p;
		stops[5] = t_f_1p_f_1p;
	}
}
