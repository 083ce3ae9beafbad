/*
 * Converts between the keywords left, right, both and none and ChannelType constants. format
 * switches on the value's getValue() number and throws ArgumentException for any number outside 0
 * to 3. tryParse passes the input through StringHelper.toLowerCurrent, looks it up in the keyword
 * table and writes the matching constant into value[0].
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ChannelType;

class ClearConverter extends EnumConverter<ChannelType> {
	private final static KeywordTable keywords = new KeywordTable
		("both",
			"left",
			"none",
			"right");

	@Override
	public String format(ChannelType value) {
		switch (value.getValue()) {
			case 0:
				return "left";
			case 1:
				return "right";
			case 2:
				return "both";
			case 3:
				return "none";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, ChannelType[] value) {
		// Cases follow the table's alphabetical order, not format's order: "left" is position 1
		// here, but value 1 formats as "right".
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = ChannelType.BOTH;
				return true;
			case 1:
				value[0] = ChannelType.LEFT;
				return true;
			case 2:
				value[0] = ChannelType.NONE;
				return true;
			case 3:
				value[0] = ChannelType.RIGHT;
				return true;

			default:
				return false;
		}
	}
}
