/*
 * Converts TextAlignLast values to and from keyword text. toText switches on value() in the order
 * auto, start, end, left, right, center, justify, while tryParse switches on the keyword's
 * position in an alphabetical table. tryParseObjects forwards untyped calls to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.TextAlignLast;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class TextAlignLastConverter extends EnumConverter<TextAlignLast> {

	/**
	 * The alphabetical order gives different numbers than toText. For example, "start" is index 6
	 * here but value() 1 in toText, and "center" is index 1 here but value() 5 there.
	 */
	private static final StringIndexMap textAlignLastNames = new StringIndexMap(
			"auto",
			"center",
			"end",
			"justify",
			"left",
			"right",
			"start");

	@Override
	public String toText(TextAlignLast value) {
		switch (value.value()) {
		case 0: return "auto";
		case 1: return "start";
		case 2: return "end";
		case 3: return "left";
		case 4: return "right";
		case 5: return "center";
		case 6: return "justify";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, TextAlignLast[] value) {
		// Input is lower-cased before lookup. A word not in the table leaves value[0] as it was
		// and returns false.
		switch (textAlignLastNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = TextAlignLast.AUTO; return true;
		case 1: value[0] = TextAlignLast.CENTER; return true;
		case 2: value[0] = TextAlignLast.END; return true;
		case 3: value[0] = TextAlignLast.JUSTIFY; return true;
		case 4: value[0] = TextAlignLast.LEFT; return true;
		case 5: value[0] = TextAlignLast.RIGHT; return true;
		case 6: value[0] = TextAlignLast.START; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		return tryParse(value, (TextAlignLast[])result);
	}
}
