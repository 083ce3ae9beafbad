/*
 * Converts background-origin keywords between text and BackgroundOrigin values. format maps the
 * numeric value to a keyword, and parse lowercases text and finds its position in a keyword table.
 * tryParseBoxed forwards untyped arrays to parse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.BackgroundOrigin;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class BackgroundOriginConverter extends EnumConverter<BackgroundOrigin>
{
	/**
	 * The order here is content-box, padding-box, border-box, the reverse of the clip table, and
	 * parse's case numbers follow this order.
	 */
	private static final StringIndexMap originKeywords = new StringIndexMap(
			"content-box",
			"padding-box",
			"border-box"
	);

	@Override
	public String format(BackgroundOrigin value)
	{
		switch (value.getValue())
		{
			case 0:
				return "content-box";
			case 1:
				return "padding-box";
			case 2:
				return "border-box";
			default:
				// Numbers other than 0, 1 and 2 have no keyword and raise ArgumentException
				// instead of producing text.
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, BackgroundOrigin[] result)
	{
		// "BORDER-BOX" lowercases to "border-box", which sits at index 2 and yields BORDER_BOX.
		switch (originKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = BackgroundOrigin.CONTENT_BOX; return true;
			case 1: result[0] = BackgroundOrigin.PADDING_BOX; return true;
			case 2: result[0] = BackgroundOrigin.BORDER_BOX; return true;
		}

		// No match leaves result[0] unchanged; callers must check the boolean before reading it.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// The cast requires a BackgroundOrigin array, and parse writes only its first slot.
		return parse(text, (BackgroundOrigin[])values);
	}
}
