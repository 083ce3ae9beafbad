/*
 * Groups four CSS typed values into one color and turns them into a Color2. The factories feed the
 * private constructor, whose first argument becomes the fourth component, and toColor2 hands that
 * component to Color2.of first, so the argument order given to the four-argument factory reaches
 * Color2.of unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class ColorQuad {
	private final CssTypedValue first;
	private final CssTypedValue second;
	private final CssTypedValue third;
	private final CssTypedValue fourth;

	private ColorQuad(CssTypedValue a, CssTypedValue r, CssTypedValue g, CssTypedValue b) {
		this.fourth = a;
		this.first = r;
		this.second = g;
		this.third = b;
	}

	public CssTypedValue first() {
		return first;
	}

	public CssTypedValue second() {
		return second;
	}

	public CssTypedValue third() {
		return third;
	}

	public CssTypedValue fourth() {
		return fourth;
	}

	public Color2 toColor2() {
		// Each component is read with getFloatValue((short) 1) and converted by
		// ValueConverter.floatToInt before the color is built.
		return Color2.of(ValueConverter.floatToInt(fourth.getFloatValue((short) 1)), ValueConverter.floatToInt(first.getFloatValue((short) 1)), ValueConverter.floatToInt(second.getFloatValue((short) 1)), ValueConverter.floatToInt(third.getFloatValue((short) 1)));
	}

	public static ColorQuad of(CssTypedValue a, CssTypedValue b, CssTypedValue c, CssTypedValue d) {
		return new ColorQuad(a, b, c, d);
	}

	// The leading component defaults to the maximum scalar value.
	public static ColorQuad of(CssTypedValue a, CssTypedValue b, CssTypedValue c) {
		return new ColorQuad(CssValues.Colors.scalarMax, a, b, c);
	}
}
