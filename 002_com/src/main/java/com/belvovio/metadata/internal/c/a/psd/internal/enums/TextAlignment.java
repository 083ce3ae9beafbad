/*
 * Converts text alignment settings between names and integer codes 0 through 4, with parse and
 * format acting as inverses; unknown input is rejected with InvalidValueException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.enums;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.converters.StringEnumConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.convert.EnumMapper;

public class TextAlignment extends StringEnumConverter {
	private static final EnumMapper alignmentNames = new EnumMapper("CENTER", "INSET", "OUTSET", "LEFT", "RIGHT");

	@Override
	protected int parse(String value) {
		// Upper-casing first makes the match case-insensitive, and the code is the name's index in
		// alignmentNames, so "Right" yields 4.
		switch (alignmentNames.indexOf(StringFormatter.toUpper(value))) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			default:
				throw new InvalidValueException();
		}
	}

	@Override
	protected String format(int value) {
		// Names come back in mixed case, so 1 becomes "Inset".
		switch (value) {
			case 0:
				return "Center";
			case 1:
				return "Inset";
			case 2:
				return "Outset";
			case 3:
				return "Left";
			case 4:
				return "Right";
			default:
				throw new InvalidValueException();
		}
	}
}
