/*
 * Converts ListNumberStyle values to and from keyword text. toText switches on the numeric
 * value(), and tryParse switches on a lower-cased keyword's position in an alphabetical table, so
 * the two sets of case numbers follow different orders. tryParseObjects adapts untyped calls to
 * tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.model.counters.ListNumberStyle;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class ListNumberStyleConverter extends EnumConverter<ListNumberStyle> {

	/**
	 * This list is in alphabetical order, unlike toText's value() order. For example, "repeating"
	 * is index 5 here but is what toText returns for value() 0, and "additive" is index 0 here but
	 * value() 4 there.
	 */
	private static final StringIndexMap listNumberStyleNames = new StringIndexMap(
			"additive",
			"alphabetic",
			"non-repeating",
			"numeric",
			"override",
			"repeating",
			"symbolic");

	@Override
	public String toText(ListNumberStyle value) {
		switch (value.value()) {
		case 0: return "repeating";
		case 1: return "numeric";
		case 2: return "alphabetic";
		case 3: return "symbolic";
		case 4: return "additive";
		case 5: return "non-repeating";
		case 6: return "override";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, ListNumberStyle[] value) {
		// On no match, default breaks out, value[0] is left as it was, and false is returned.
		switch (listNumberStyleNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = ListNumberStyle.ADDITIVE; return true;
		case 1: value[0] = ListNumberStyle.ALPHABETIC; return true;
		case 2: value[0] = ListNumberStyle.NON_REPEATING; return true;
		case 3: value[0] = ListNumberStyle.NUMERIC; return true;
		case 4: value[0] = ListNumberStyle.OVERRIDE; return true;
		case 5: value[0] = ListNumberStyle.REPEATING; return true;
		case 6: value[0] = ListNumberStyle.SYMBOLIC; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		// The cast requires an array created as ListNumberStyle[].
		return tryParse(value, (ListNumberStyle[])result);
	}
}
