/*
 * Converts none and all to NoneOrAll constants and back. The keyword table, format's numeric cases
 * and tryParse's cases all use the order none, all.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.NoneOrAll;

class NoneOrAllConverter extends EnumConverter<NoneOrAll> {
	private final static KeywordTable keywords = new KeywordTable
		("none",
			"all");

	@Override
	public String format(NoneOrAll value) {
		// A getValue() of 0 gives "none" and 1 gives "all"; anything else throws
		// ArgumentException.
		switch (value.getValue()) {
			case 0:
				return "none";
			case 1:
				return "all";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, NoneOrAll[] value) {
		// Unmatched input returns false without writing value[0].
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = NoneOrAll.NONE;
				return true;
			case 1:
				value[0] = NoneOrAll.ALL;
				return true;

			default:
				return false;
		}
	}
}
