/*
 * Converts left, right and none to LineStyle constants and back, using the same format and
 * tryParse pair as the other converters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineStyle;

class FloatConverter extends EnumConverter<LineStyle> {
	private final static KeywordTable keywords = new KeywordTable
		("left",
			"none",
			"right");

	@Override
	public String format(LineStyle value) {
		// format's order puts "none" last as value 2, while the keyword table lists it second.
		switch (value.getValue()) {
			case 0:
				return "left";
			case 1:
				return "right";
			case 2:
				return "none";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, LineStyle[] value) {
		// Table position 1 is "none", so it yields NONE, not RIGHT; reordering the table would
		// shift every case below.
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = LineStyle.LEFT;
				return true;
			case 1:
				value[0] = LineStyle.NONE;
				return true;
			case 2:
				value[0] = LineStyle.RIGHT;
				return true;

			default:
				return false;
		}
	}
}
