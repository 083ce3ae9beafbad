/*
 * Converts nowrap, wrap and wrap-reverse to FillStyle constants and back, with the keyword table
 * and format's numeric cases in the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.FillStyle;

class FlexWrapConverter extends EnumConverter<FillStyle> {
	private final static KeywordTable keywords = new KeywordTable
		("nowrap",
			"wrap",
			"wrap-reverse");

	@Override
	public String format(FillStyle value) {
		// Only values 0 to 2 have keywords; any other getValue() result throws ArgumentException
		// instead of returning null.
		switch (value.getValue()) {
			case 0:
				return "nowrap";
			case 1:
				return "wrap";
			case 2:
				return "wrap-reverse";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, FillStyle[] value) {
		// On success the constant is written into value[0], the one-element array that parse
		// allocates, and true is returned.
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = FillStyle.NOWRAP;
				return true;
			case 1:
				value[0] = FillStyle.WRAP;
				return true;
			case 2:
				value[0] = FillStyle.WRAP_REVERSE;
				return true;

			default:
				return false;
		}
	}
}
