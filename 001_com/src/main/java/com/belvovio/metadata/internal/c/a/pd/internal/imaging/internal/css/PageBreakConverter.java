/*
 * Converts the nine listed keywords, auto through avoid-column, to BlendMode constants and back.
 * Both switches follow the table order, so format and tryParse agree; for example, "left" is
 * number 3 in both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BlendMode;

class PageBreakConverter extends EnumConverter<BlendMode> {
	private final static KeywordTable keywords = new KeywordTable
		("auto",
			"always",
			"avoid",
			"left",
			"right",
			"page",
			"column",
			"avoid-page",
			"avoid-column");

	@Override
	public String format(BlendMode value) {
		// A null value throws NullPointerException from getValue(). Values beyond 8 throw
		// ArgumentException, so this format never returns null.
		switch (value.getValue()) {
			case 0:
				return "auto";
			case 1:
				return "always";
			case 2:
				return "avoid";
			case 3:
				return "left";
			case 4:
				return "right";
			case 5:
				return "page";
			case 6:
				return "column";
			case 7:
				return "avoid-page";
			case 8:
				return "avoid-column";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, BlendMode[] value) {
		// "avoid-page" and "avoid-column" are separate table entries, each with its own case, not
		// combinations of "avoid" with another keyword.
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = BlendMode.AUTO;
				return true;
			case 1:
				value[0] = BlendMode.ALWAYS;
				return true;
			case 2:
				value[0] = BlendMode.AVOID;
				return true;
			case 3:
				value[0] = BlendMode.LEFT;
				return true;
			case 4:
				value[0] = BlendMode.RIGHT;
				return true;
			case 5:
				value[0] = BlendMode.PAGE;
				return true;
			case 6:
				value[0] = BlendMode.COLUMN;
				return true;
			case 7:
				value[0] = BlendMode.AVOID_PAGE;
				return true;
			case 8:
				value[0] = BlendMode.AVOID_COLUMN;
				return true;

			default:
				return false;
		}
	}
}
