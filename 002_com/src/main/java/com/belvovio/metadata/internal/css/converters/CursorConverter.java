/*
 * Converts cursor keywords between text and Cursor values. Table position, format's value number
 * and parse's case number are the same for all 18 keywords. parse lowercases the input before the
 * lookup, and tryParseBoxed casts an untyped array to reach parse. Each string format can return
 * is in the table, so parse accepts it.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.Cursor;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class CursorConverter extends EnumConverter<Cursor>
{
	/**
	 * Order matters: a new cursor must take the same position here, the same number in format and
	 * the same case in parse, or text and values drift apart.
	 */
	private static final StringIndexMap cursorKeywords = new StringIndexMap(
			"auto",
			"crosshair",
			"default",
			"pointer",
			"move",
			"e-resize",
			"ne-resize",
			"nw-resize",
			"n-resize",
			"se-resize",
			"sw-resize",
			"s-resize",
			"w-resize",
			"text",
			"wait",
			"progress",
			"help",
			"url"
	);

	@Override
	public String format(Cursor value)
	{
		// Values 0 to 17 each have a keyword; numbers 5 to 12 cover the eight resize directions,
		// starting e, ne, nw, n.
		switch (value.getValue())
		{
			case 0:
				return "auto";
			case 1:
				return "crosshair";
			case 2:
				return "default";
			case 3:
				return "pointer";
			case 4:
				return "move";
			case 5:
				return "e-resize";
			case 6:
				return "ne-resize";
			case 7:
				return "nw-resize";
			case 8:
				return "n-resize";
			case 9:
				return "se-resize";
			case 10:
				return "sw-resize";
			case 11:
				return "s-resize";
			case 12:
				return "w-resize";
			case 13:
				return "text";
			case 14:
				return "wait";
			case 15:
				return "progress";
			case 16:
				return "help";
			case 17:
				return "url";
			default:
				// Any number past 17 or below 0 throws ArgumentException.
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, Cursor[] result)
	{
		// "N-Resize" lowercases to "n-resize", which is index 8 and yields N_RESIZE.
		switch (cursorKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = Cursor.AUTO; return true;
			case 1: result[0] = Cursor.CROSSHAIR; return true;
			case 2: result[0] = Cursor.DEFAULT; return true;
			case 3: result[0] = Cursor.POINTER; return true;
			case 4: result[0] = Cursor.MOVE; return true;
			case 5: result[0] = Cursor.E_RESIZE; return true;
			case 6: result[0] = Cursor.NE_RESIZE; return true;
			case 7: result[0] = Cursor.NW_RESIZE; return true;
			case 8: result[0] = Cursor.N_RESIZE; return true;
			case 9: result[0] = Cursor.SE_RESIZE; return true;
			case 10: result[0] = Cursor.SW_RESIZE; return true;
			case 11: result[0] = Cursor.S_RESIZE; return true;
			case 12: result[0] = Cursor.W_RESIZE; return true;
			case 13: result[0] = Cursor.TEXT; return true;
			case 14: result[0] = Cursor.WAIT; return true;
			case 15: result[0] = Cursor.PROGRESS; return true;
			case 16: result[0] = Cursor.HELP; return true;
			case 17: result[0] = Cursor.URL; return true;
		}

		// No match returns false, and result[0] keeps whatever the caller put there.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// A non-Cursor array fails the cast, and an empty one fails the store into slot 0.
		return parse(text, (Cursor[])values);
	}
}
