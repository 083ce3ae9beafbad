/*
 * Splits a CSS value list of one or two entries into first and second Scaler objects, built once
 * in the constructor reached through parse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;

public class RangeValue extends FillBase {
	private final Scaler first;

	public Scaler getFirst() {
		return this.first;
	}

	private final Scaler second;

	public Scaler getSecond() {
		return this.second;
	}

	private RangeValue(CssValue value) {
		super(value);
		CssValueList list = ValueConverter.tryCast(value, CssValueList.class);
		// a single entry applies to both sides
		if (list.size() == 1) {
			second = Scaler.create(list.get(0));
			// Both fields then refer to the same Scaler object.
			first = second;
		} else {
			// With two or more entries only indices 0 and 1 are read; either branch needs at least
			// one entry.
			first = Scaler.create(list.get(0));
			second = Scaler.create(list.get(1));
		}
	}

	public static RangeValue parse(CssValue value) {
		return new RangeValue(value);
	}

}
