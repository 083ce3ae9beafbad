/*
 * Maps the four keywords row, row-reverse, column and column-reverse to ImageOrientation constants
 * and back. format chooses the keyword from the value's getValue() number, and tryParse chooses
 * the constant from the keyword's table position. Both switches number the keywords in the same
 * listed order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageOrientation;

class FlexDirectionConverter extends EnumConverter<ImageOrientation> {
	private final static KeywordTable keywords = new KeywordTable
		("row",
			"row-reverse",
			"column",
			"column-reverse");

	@Override
	public String format(ImageOrientation value) {
		// A null value fails on getValue() with a NullPointerException, and a number above 3
		// throws ArgumentException.
		switch (value.getValue()) {
			case 0:
				return "row";
			case 1:
				return "row-reverse";
			case 2:
				return "column";
			case 3:
				return "column-reverse";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, ImageOrientation[] value) {
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = ImageOrientation.ROW;
				return true;
			case 1:
				value[0] = ImageOrientation.ROW_REVERSE;
				return true;
			case 2:
				value[0] = ImageOrientation.COLUMN;
				return true;
			case 3:
				value[0] = ImageOrientation.COLUMN_REVERSE;
				return true;

			default:
				return false;
		}
	}
}
