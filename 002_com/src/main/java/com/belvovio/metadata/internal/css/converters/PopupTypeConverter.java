/*
 * Converts PopupType values to and from keyword text, using the same 0 to 2 order in toText and
 * tryParse. tryParseObjects forwards untyped calls to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.PopupType;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class PopupTypeConverter extends EnumConverter<PopupType> {

	/**
	 * Index 0, 1 and 2 here match the tryParse cases for WINDOW, TAB and NONE.
	 */
	private static final StringIndexMap popupTypeNames = new StringIndexMap(
			"window",
			"tab",
			"none");

	@Override
	public String toText(PopupType value) {
		// Only value() 0 to 2 converts; anything else throws ArgumentException.
		switch (value.value()) {
		case 0: return "window";
		case 1: return "tab";
		case 2: return "none";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, PopupType[] value) {
		// Input is lower-cased first, so "Tab" matches index 1. A miss leaves value[0] untouched
		// and yields false.
		switch (popupTypeNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = PopupType.WINDOW; return true;
		case 1: value[0] = PopupType.TAB; return true;
		case 2: value[0] = PopupType.NONE; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		return tryParse(value, (PopupType[])result);
	}
}
