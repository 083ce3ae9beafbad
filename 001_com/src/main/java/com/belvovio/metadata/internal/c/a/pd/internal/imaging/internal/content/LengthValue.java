/*
 * Extends CssFormats with a numeric length plus auto and none markers, and turns CSS values into
 * such lengths. parse handles the keyword unit code first and hands everything else to fromCode.
 * fromCode maps each listed unit code to the matching ImageType and reads the float in that same
 * code. Classes in this package that already hold a PrimitiveValue call fromCode directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.PrimitiveValue;

public class LengthValue extends CssFormats {
	/**
	 * Only createAuto sets this flag and only createNone sets none, so at most one of them is ever
	 * true.
	 */
	private boolean auto;

	public boolean isAuto() {
		return auto;
	}

	private boolean none;

	public boolean isNone() {
		return none;
	}

	public LengthValue(float value, ImageType unit) {
		super(value, unit);
	}

	@Override
	public String toString() {
		if (auto) {
			return "auto";
		}
		if (none) {
			return "none";
		}
		return super.toString();
	}

	static LengthValue createAuto() {
		// Keyword lengths carry value 0 with unit NONE; only the flag tells them apart from a
		// plain zero.
		LengthValue length = new LengthValue(0, ImageType.NONE);
		length.auto = true;
		return length;
	}

	static LengthValue createNone() {
		LengthValue length = new LengthValue(0, ImageType.NONE);
		length.none = true;
		return length;
	}

	/**
	 * Builds a new LengthValue from the value and unit of any CssFormats; auto and none are not
	 * carried over and start false.
	 */
	static LengthValue copyOf(CssFormats source) {
		return new LengthValue(source.getValue(), source.getUnit());
	}

	static LengthValue fromCode(PrimitiveValue value) {
		// Each known code reads the float in its own unit.
		switch (value.getUnitType()) {
		case 2:
			return new LengthValue(value.getFloatValue((short) 2), ImageType.UNIT_2);
		case 3:
			return new LengthValue(value.getFloatValue((short) 3), ImageType.UNIT_3);
		case 4:
			return new LengthValue(value.getFloatValue((short) 4), ImageType.UNIT_4);
		case 5:
			return new LengthValue(value.getFloatValue((short) 5), ImageType.UNIT_5);
		case 6:
			return new LengthValue(value.getFloatValue((short) 6), ImageType.UNIT_6);
		case 7:
			return new LengthValue(value.getFloatValue((short) 7), ImageType.UNIT_7);
		case 8:
			return new LengthValue(value.getFloatValue((short) 8), ImageType.UNIT_8);
		case 9:
			return new LengthValue(value.getFloatValue((short) 9), ImageType.UNIT_9);
		case 10:
			return new LengthValue(value.getFloatValue((short) 10), ImageType.UNIT_10);
		case 11:
			return new LengthValue(value.getFloatValue((short) 11), ImageType.UNIT_11);
		case 12:
			return new LengthValue(value.getFloatValue((short) 12), ImageType.UNIT_12);
		case 13:
			return new LengthValue(value.getFloatValue((short) 13), ImageType.UNIT_13);
		case 14:
			return new LengthValue(value.getFloatValue((short) 14), ImageType.UNIT_14);
		case 15:
			return new LengthValue(value.getFloatValue((short) 15), ImageType.UNIT_15);
		case 16:
			return new LengthValue(value.getFloatValue((short) 16), ImageType.UNIT_16);
		case 17:
			return new LengthValue(value.getFloatValue((short) 17), ImageType.UNIT_17);
		case 28:
			return new LengthValue(value.getFloatValue((short) 28), ImageType.UNIT_28);
		case 29:
			return new LengthValue(value.getFloatValue((short) 29), ImageType.UNIT_29);
		case 30:
			return new LengthValue(value.getFloatValue((short) 30), ImageType.UNIT_30);
		// Every code not listed lands here, such as 1, 18 to 27 or above 30: the float is read
		// with code 1 and the unit is NONE. Code 5, by contrast, returns getFloatValue(5) with
		// UNIT_5.
		default:
			return new LengthValue(value.getFloatValue((short) 1), ImageType.NONE);
		}
	}

	public static LengthValue parse(CssValue value) {
		CssTypedValue typed = (CssTypedValue) value;
		// keyword values: none, infinite, auto
		if (typed.getUnitType() == 23) {
			if (CssValues.Colors.none == typed) {
				return createNone();
			}
			if (CssValues.Colors.INFINITE == typed) {
				// INFINITE becomes a plain length of positive infinity with unit NONE and neither
				// flag set.
				return new LengthValue(Float.POSITIVE_INFINITY, ImageType.NONE);
			}
			if (CssValues.Colors.auto == typed) {
				return createAuto();
			}
		}
		// Other code-23 keywords also reach here and fall to the default case. The value must be a
		// PrimitiveValue or the cast throws.
		return fromCode((PrimitiveValue) value);
	}
}
