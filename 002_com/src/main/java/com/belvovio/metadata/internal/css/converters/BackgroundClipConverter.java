/*
 * Converts background-clip keywords between text and BackgroundClip values. format picks the
 * keyword from the numeric value, and parse lowercases the text and looks it up in a keyword
 * table. tryParseBoxed lets callers holding only an Object array reach parse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.BackgroundClip;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class BackgroundClipConverter extends EnumConverter<BackgroundClip>
{
	/**
	 * Table position is the index parse switches on, so border-box is 0 and content-box is 2;
	 * reordering entries here without the parse cases maps text to the wrong constant.
	 */
	private static final StringIndexMap clipKeywords = new StringIndexMap(
			"border-box",
			"padding-box",
			"content-box"
	);

	@Override
	public String format(BackgroundClip value)
	{
		switch (value.getValue())
		{
			case 0:
				return "border-box";
			case 1:
				return "padding-box";
			case 2:
				return "content-box";
			default:
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, BackgroundClip[] result)
	{
		// Lowercasing first makes the match case-insensitive: "Padding-Box" becomes "padding-box",
		// index 1, PADDING_BOX.
		switch (clipKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = BackgroundClip.BORDER_BOX; return true;
			case 1: result[0] = BackgroundClip.PADDING_BOX; return true;
			case 2: result[0] = BackgroundClip.CONTENT_BOX; return true;
		}

		// Any other index means no keyword matched, so result[0] is left as it was.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// values must really be a BackgroundClip array with at least one slot, or the cast or the
		// store into slot 0 throws.
		return parse(text, (BackgroundClip[])values);
	}
}
