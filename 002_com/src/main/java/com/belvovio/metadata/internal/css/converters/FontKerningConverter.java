/*
 * Converts FontKerning values to and from keyword text. toText and tryParse both number the four
 * keywords in the same 0 to 3 order, and tryParseObjects forwards untyped calls to tryParse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.impl.internal.values.FontKerning;
import com.belvovio.metadata.internal.css.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.css.engine.impl.internal.text.StringExtensions;

class FontKerningConverter extends EnumConverter<FontKerning> {

	/**
	 * Each name's position decides which case it reaches in tryParse. For example, "use-glyphs" at
	 * index 2 yields USE_GLYPHS.
	 */
	private static final StringIndexMap fontKerningNames = new StringIndexMap(
			"auto",
			"compress",
			"use-glyphs",
			"no-compress");

	@Override
	public String toText(FontKerning value) {
		// A value() outside 0 to 3 has no keyword and throws ArgumentException.
		switch (value.value()) {
		case 0: return "auto";
		case 1: return "compress";
		case 2: return "use-glyphs";
		case 3: return "no-compress";
		default: throw new ArgumentException("value");
		}
	}

	// Matches the lower-cased text and stores the result in value[0].
	public boolean tryParse(String text, FontKerning[] value) {
		switch (fontKerningNames.indexOf(StringExtensions.toLower(text))) {
		case 0: value[0] = FontKerning.AUTO; return true;
		case 1: value[0] = FontKerning.COMPRESS; return true;
		case 2: value[0] = FontKerning.USE_GLYPHS; return true;
		case 3: value[0] = FontKerning.NO_COMPRESS; return true;
		default: break;
		}

		return false;
	}

	@Override
	public boolean tryParseObjects(String value, Object[] result) {
		// result must really be a FontKerning[]; otherwise the cast throws ClassCastException
		// before any parsing happens.
		return tryParse(value, (FontKerning[])result);
	}
}
