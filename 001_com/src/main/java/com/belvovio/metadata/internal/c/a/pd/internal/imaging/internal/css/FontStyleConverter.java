/*
 * Converts italic, normal and oblique to AlphaMode constants and back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AlphaMode;

class FontStyleConverter extends EnumConverter<AlphaMode> {
	private final static KeywordTable keywords = new KeywordTable
		("italic",
			"normal",
			"oblique");

	@Override
	public String format(AlphaMode value) {
		// format numbers normal first as 0 and italic second as 1, unlike the alphabetical keyword
		// table.
		switch (value.getValue()) {
			case 0:
				return "normal";
			case 1:
				return "italic";
			case 2:
				return "oblique";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, AlphaMode[] value) {
		// Position 0 is "italic", so it yields ITALIC even though format maps value 0 to "normal";
		// the two switches line up by constant name, not by number.
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = AlphaMode.ITALIC;
				return true;
			case 1:
				value[0] = AlphaMode.NORMAL;
				return true;
			case 2:
				value[0] = AlphaMode.OBLIQUE;
				return true;

			default:
				return false;
		}
	}
}
