/*
 * Converts WritingMode2 values to and from keyword text. toText and tryParse share the 0 to 2
 * order horizontal-tb, vertical-rl, vertical-lr, and tryParseObjects forwards untyped calls to
 * tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.WritingMode2;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class WritingModeConverter extends EnumConverter<WritingMode2> {

	/**
	 * Index order here matches the case numbers in tryParse and in toText.
	 */
	private static final StringIndexMap writingModeNames = new StringIndexMap(
			"horizontal-tb",
			"vertical-rl",
			"vertical-lr");

	@Override
	public String toText(WritingMode2 value) {
		// Only value() 0 to 2 converts; any other number throws ArgumentException.
		switch (value.value()) {
		case 0: return "horizontal-tb";
		case 1: return "vertical-rl";
		case 2: return "vertical-lr";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, WritingMode2[] value) {
		// "Vertical-LR" is lower-cased to "vertical-lr" and found at index 2. Unknown text leaves
		// value[0] unchanged and returns false.
		switch (writingModeNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = WritingMode2.HORIZONTAL_TB; return true;
		case 1: value[0] = WritingMode2.VERTICAL_RL; return true;
		case 2: value[0] = WritingMode2.VERTICAL_LR; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		return tryParse(value, (WritingMode2[])result);
	}
}
