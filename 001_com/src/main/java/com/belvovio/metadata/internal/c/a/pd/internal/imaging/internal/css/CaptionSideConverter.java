/*
 * Maps the keywords "top" and "bottom" to BitDepth constants and back, for use through
 * EnumConverter's parse and format calls. format picks the keyword by the value's getValue()
 * number. tryParse, which parse calls and whose false result parse turns into an
 * ArgumentException, picks the constant by the number keywords.lookup returns; its cases follow
 * the table's listed order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.BitDepth;

class CaptionSideConverter extends EnumConverter<BitDepth> {
	private final static KeywordTable keywords = new KeywordTable
		("bottom",
			"top");

	@Override
	public String format(BitDepth value) {
		switch (value.getValue()) {
			case 0:
				return "top";
			case 1:
				return "bottom";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, BitDepth[] value) {
		// The two switches number the keywords differently: 0 means "top" in format but selects
		// BOTTOM here.
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = BitDepth.BOTTOM;
				return true;
			case 1:
				value[0] = BitDepth.TOP;
				return true;

			default:
				return false;
		}
	}
}
