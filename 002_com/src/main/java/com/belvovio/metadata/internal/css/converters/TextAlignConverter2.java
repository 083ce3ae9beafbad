/*
 * Converts TextAlign values to and from keyword text. toText uses value() order (left, right,
 * center, justify), while tryParse uses the alphabetical position of the lower-cased keyword.
 * tryParseObjects forwards untyped calls to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.TextAlign;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class TextAlignConverter2 extends EnumConverter<TextAlign> {

	/**
	 * The names are alphabetical, so the indices differ from toText's numbering. For example,
	 * "left" is index 2 here but value() 0 in toText.
	 */
	private static final StringIndexMap textAlignNames = new StringIndexMap(
			"center",
			"justify",
			"left",
			"right");

	@Override
	public String toText(TextAlign value) {
		switch (value.value()) {
		case 0: return "left";
		case 1: return "right";
		case 2: return "center";
		case 3: return "justify";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, TextAlign[] value) {
		// Any unmatched index falls to default; value[0] keeps its prior content and false is
		// returned.
		switch (textAlignNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = TextAlign.CENTER; return true;
		case 1: value[0] = TextAlign.JUSTIFY; return true;
		case 2: value[0] = TextAlign.LEFT; return true;
		case 3: value[0] = TextAlign.RIGHT; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		return tryParse(value, (TextAlign[])result);
	}
}
