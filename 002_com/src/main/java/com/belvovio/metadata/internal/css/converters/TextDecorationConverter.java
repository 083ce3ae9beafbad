/*
 * Converts TextDecoration values to and from keyword text. toText matches the exact value()
 * against 0, 1, 2, 4 and 8, while tryParse maps a lower-cased keyword's table position 0 to 4 to a
 * constant. tryParseObjects forwards untyped calls to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.TextDecoration;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class TextDecorationConverter extends EnumConverter<TextDecoration> {

	/**
	 * Positions here run 0 to 4, while toText keys on 0, 1, 2, 4 and 8. For example,
	 * "line-through" is index 3 for parsing, but toText returns it for value() 4.
	 */
	private static final StringIndexMap textDecorationNames = new StringIndexMap(
			"none",
			"underline",
			"overline",
			"line-through",
			"blink");

	// The decoration values are bit flags.
	@Override
	public String toText(TextDecoration value) {
		// Only exact single values match. A value() such as 3, which combines 1 and 2, matches no
		// case and throws ArgumentException.
		switch (value.value()) {
		case 0: return "none";
		case 1: return "underline";
		case 2: return "overline";
		case 4: return "line-through";
		case 8: return "blink";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, TextDecoration[] value) {
		// Each call parses exactly one keyword into value[0]; an unknown word leaves value[0]
		// unchanged and returns false.
		switch (textDecorationNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = TextDecoration.NONE; return true;
		case 1: value[0] = TextDecoration.UNDERLINE; return true;
		case 2: value[0] = TextDecoration.OVERLINE; return true;
		case 3: value[0] = TextDecoration.LINE_THROUGH; return true;
		case 4: value[0] = TextDecoration.BLINK; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		return tryParse(value, (TextDecoration[])result);
	}
}
