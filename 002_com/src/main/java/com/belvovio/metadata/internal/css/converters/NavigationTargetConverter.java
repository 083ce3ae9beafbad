/*
 * Converts NavigationTarget values to and from keyword text. toText and tryParse both number the
 * five keywords in the same order: current, root, parent, new, modal. tryParseObjects forwards
 * untyped calls to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.NavigationTarget;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class NavigationTargetConverter extends EnumConverter<NavigationTarget> {

	/**
	 * Positions here line up with the case numbers in both toText and tryParse, so any new keyword
	 * must be added at the same number in both switches.
	 */
	private static final StringIndexMap navigationTargetNames = new StringIndexMap(
			"current",
			"root",
			"parent",
			"new",
			"modal");

	@Override
	public String toText(NavigationTarget value) {
		// Any value() other than 0 to 4 throws ArgumentException.
		switch (value.value()) {
		case 0: return "current";
		case 1: return "root";
		case 2: return "parent";
		case 3: return "new";
		case 4: return "modal";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, NavigationTarget[] value) {
		// Lookup is on lower-cased text, so "Modal" and "MODAL" both reach index 4. An unknown
		// word leaves value[0] unchanged and returns false.
		switch (navigationTargetNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = NavigationTarget.CURRENT; return true;
		case 1: value[0] = NavigationTarget.ROOT; return true;
		case 2: value[0] = NavigationTarget.PARENT; return true;
		case 3: value[0] = NavigationTarget.NEW; return true;
		case 4: value[0] = NavigationTarget.MODAL; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		return tryParse(value, (NavigationTarget[])result);
	}
}
