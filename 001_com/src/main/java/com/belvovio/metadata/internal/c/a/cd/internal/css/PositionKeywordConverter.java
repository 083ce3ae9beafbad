/*
 * Converts PositionType values to and from static, relative, absolute and fixed. The keyword table
 * is in alphabetical order, so tryParse's positions differ from format's codes: position 0 parses
 * as ABSOLUTE, while code 0 formats as "static". Unknown text and unknown codes both throw
 * ArgumentException with the name "value".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.core.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.html.rendering.internal.values.PositionType;

class PositionKeywordConverter extends KeywordConverter<PositionType> {
    private final static KeywordTable keywords = new KeywordTable(
            "absolute",
            "fixed",
            "relative",
            "static");

	@Override
	public String format(PositionType value) {
		switch (value.getValue()) {
		case 0:
			return "static";
		case 1:
			return "relative";
		case 2:
			return "absolute";
		case 3:
			return "fixed";
		}
		throw new ArgumentException("value");
	}

	@Override
	public boolean tryParse(String text, PositionType[] result) {
		// A lookup result outside 0 to 3 reaches the default branch and throws, leaving result[0]
		// untouched.
		switch (keywords.indexOf(StringHelper.normalize(text))) {
		case 0:
			result[0] = PositionType.ABSOLUTE;
			return true;
		case 1:
			result[0] = PositionType.FIXED;
			return true;
		case 2:
			result[0] = PositionType.RELATIVE;
			return true;
		case 3:
			result[0] = PositionType.STATIC;
			return true;
		default:
			throw new ArgumentException("value");
		}
	}
}
