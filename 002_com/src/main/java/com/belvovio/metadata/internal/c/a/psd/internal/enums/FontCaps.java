/*
 * Converts font caps settings between text names and integer codes, with parse and format acting
 * as inverses; anything outside the two known values throws InvalidValueException.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.enums;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.converters.StringEnumConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.convert.EnumMapper;

public class FontCaps extends StringEnumConverter {
	private static final EnumMapper capsNames = new EnumMapper("NORMAL", "SMALLCAPS");

	@Override
	protected int parse(String value) {
		// Names are upper-cased before lookup, so matching ignores case. Each code is the mapper
		// index plus one, so "smallcaps" gives index 1 and code 2, which format turns back into
		// "SmallCaps".
		switch (capsNames.indexOf(StringFormatter.toUpper(value))) {
			case 0:
				return 1;
			case 1:
				return 2;
			default:
				throw new InvalidValueException();
		}
	}

	@Override
	protected String format(int value) {
		switch (value) {
			case 1:
				return "Normal";
			case 2:
				return "SmallCaps";
			default:
				throw new InvalidValueException();
		}
	}
}
