/*
 * Converts TextDecorationSkip values to and from keyword text. toText and tryParse use the same 0
 * to 4 order: none, objects, spaces, ink, edges. tryParseObjects forwards untyped calls to
 * tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.TextDecorationSkip;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class TextDecorationSkipConverter extends EnumConverter<TextDecorationSkip> {

	/**
	 * Each name's position equals its case number in both switches, so entries must stay in step
	 * with toText and tryParse.
	 */
	private static final StringIndexMap textDecorationSkipNames = new StringIndexMap(
			"none",
			"objects",
			"spaces",
			"ink",
			"edges");

	@Override
	public String toText(TextDecorationSkip value) {
		// A value() outside 0 to 4 throws ArgumentException.
		switch (value.value()) {
		case 0: return "none";
		case 1: return "objects";
		case 2: return "spaces";
		case 3: return "ink";
		case 4: return "edges";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, TextDecorationSkip[] value) {
		// Lower-casing first means "Ink" reaches index 3 and yields INK. A miss leaves value[0]
		// alone and returns false.
		switch (textDecorationSkipNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = TextDecorationSkip.NONE; return true;
		case 1: value[0] = TextDecorationSkip.OBJECTS; return true;
		case 2: value[0] = TextDecorationSkip.SPACES; return true;
		case 3: value[0] = TextDecorationSkip.INK; return true;
		case 4: value[0] = TextDecorationSkip.EDGES; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		return tryParse(value, (TextDecorationSkip[])result);
	}
}
