/*
 * Converts fill, hidden, meet and slice to ObjectFit constants and back. The keyword table,
 * format's numbered cases and tryParse's cases all follow that one order, so a keyword has the
 * same number in both directions: "meet" is 2 for format and table position 2 for tryParse.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ObjectFit;

class ObjectFitConverter extends EnumConverter<ObjectFit> {
	private final static KeywordTable keywords = new KeywordTable
		("fill",
			"hidden",
			"meet",
			"slice");

	@Override
	public String format(ObjectFit value) {
		switch (value.getValue()) {
			case 0:
				return "fill";
			case 1:
				return "hidden";
			case 2:
				return "meet";
			case 3:
				return "slice";

			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String s, ObjectFit[] value) {
		// Writing value[0] and returning true is what lets parse return the constant instead of
		// throwing.
		switch (keywords.lookup(StringHelper.toLowerCurrent(s))) {
			case 0:
				value[0] = ObjectFit.FILL;
				return true;
			case 1:
				value[0] = ObjectFit.HIDDEN;
				return true;
			case 2:
				value[0] = ObjectFit.MEET;
				return true;
			case 3:
				value[0] = ObjectFit.SLICE;
				return true;

			default:
				return false;
		}
	}
}
