/*
 * Converts ZOrder values to and from keyword text. toText and tryParse use the same 0 to 3 order:
 * above, behind, front, back. tryParseObjects forwards untyped calls to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.ZOrder;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class ZOrderConverter extends EnumConverter<ZOrder> {

	/**
	 * Each name's position decides its tryParse case. For example, "front" at index 2 yields
	 * FRONT.
	 */
	private static final StringIndexMap zOrderNames = new StringIndexMap(
			"above",
			"behind",
			"front",
			"back");

	@Override
	public String toText(ZOrder value) {
		// A value() outside 0 to 3 throws ArgumentException.
		switch (value.value()) {
		case 0: return "above";
		case 1: return "behind";
		case 2: return "front";
		case 3: return "back";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, ZOrder[] value) {
		// On no match, value[0] keeps whatever it held and false is returned.
		switch (zOrderNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = ZOrder.ABOVE; return true;
		case 1: value[0] = ZOrder.BEHIND; return true;
		case 2: value[0] = ZOrder.FRONT; return true;
		case 3: value[0] = ZOrder.BACK; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		// The cast needs result to be a ZOrder[]; other array types throw ClassCastException.
		return tryParse(value, (ZOrder[])result);
	}
}
