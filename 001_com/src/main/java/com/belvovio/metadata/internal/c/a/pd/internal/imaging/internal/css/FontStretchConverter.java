/*
 * Converts the nine listed keywords, from normal through ultra-expanded, to TextAlignment
 * constants and back. format maps the value's getValue() number 0 to 8 onto a keyword and throws
 * ArgumentException outside that range. tryParse passes the input through
 * StringHelper.toLowerCurrent, looks it up in the keyword table and stores the matching constant
 * in value[0], returning false when the lookup reaches the default case.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextAlignment;

class FontStretchConverter extends EnumConverter<TextAlignment> {
	private final static KeywordTable keywords = new KeywordTable
		("normal",
			"ultra-condensed",
			"extra-condensed",
			"condensed",
			"semi-condensed",
			"semi-expanded",
			"expanded",
			"extra-expanded",
			"ultra-expanded");

	@Override
	public String format(TextAlignment value) {
		// This numbering matches the table order: normal is 0, and the condensed-to-expanded steps
		// run from 1 up to 8.
		switch (value.getValue()) {
			case 0:
				return "normal";
			case 1:
				return "ultra-condensed";
			case 2:
				return "extra-condensed";
			case 3:
				return "condensed";
			case 4:
				return "semi-condensed";
			case 5:
				return "semi-expanded";
			case 6:
				return "expanded";
			case 7:
				return "extra-expanded";
			case 8:
				return "ultra-expanded";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, TextAlignment[] value) {
		// A new keyword needs a table entry and a case in both switches at the same position.
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = TextAlignment.NORMAL;
				return true;
			case 1:
				value[0] = TextAlignment.ULTRA_CONDENSED;
				return true;
			case 2:
				value[0] = TextAlignment.EXTRA_CONDENSED;
				return true;
			case 3:
				value[0] = TextAlignment.CONDENSED;
				return true;
			case 4:
				value[0] = TextAlignment.SEMI_CONDENSED;
				return true;
			case 5:
				value[0] = TextAlignment.SEMI_EXPANDED;
				return true;
			case 6:
				value[0] = TextAlignment.EXPANDED;
				return true;
			case 7:
				value[0] = TextAlignment.EXTRA_EXPANDED;
				return true;
			case 8:
				value[0] = TextAlignment.ULTRA_EXPANDED;
				return true;

			default:
				return false;
		}
	}
}
