/*
 * Converts CharacterType values to and from keyword text. toText works from the numeric value(),
 * while tryParse works from a lower-cased keyword's position in an alphabetical name table, so the
 * two methods use different numbering. tryParseObjects passes untyped calls through to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.CharacterType;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class CharacterTypeConverter extends EnumConverter<CharacterType> {

	/**
	 * The names are sorted alphabetically, not in value() order. For example, "numeric" sits at
	 * index 4 here, but toText returns it for value() 0.
	 */
	private static final StringIndexMap characterTypeNames = new StringIndexMap(
			"alpha",
			"alphanumeric",
			"digits",
			"latin",
			"numeric");

	@Override
	public String toText(CharacterType value) {
		switch (value.value()) {
		case 0: return "numeric";
		case 1: return "digits";
		case 2: return "alpha";
		case 3: return "latin";
		case 4: return "alphanumeric";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, CharacterType[] value) {
		// Any index outside 0 to 4, such as an unknown word, reaches default: value[0] keeps its
		// old content and the method returns false.
		switch (characterTypeNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = CharacterType.ALPHA; return true;
		case 1: value[0] = CharacterType.ALPHANUMERIC; return true;
		case 2: value[0] = CharacterType.DIGITS; return true;
		case 3: value[0] = CharacterType.LATIN; return true;
		case 4: value[0] = CharacterType.NUMERIC; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		return tryParse(value, (CharacterType[])result);
	}
}
