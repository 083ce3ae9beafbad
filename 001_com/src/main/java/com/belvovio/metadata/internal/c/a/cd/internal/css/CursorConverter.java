/*
 * Converts cursor keywords to CharCode constants and back. format switches on the constant's
 * numeric value and tryParse on the keyword's position in the table after normalizing the token;
 * both list the same eighteen keywords in the same order, so format case n and table index n hold
 * the same string.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.engine.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.CharCode;

class CursorConverter extends KeywordConverter<CharCode>
{
	/**
	 * Positions here are the case labels in tryParse; "url" at index 17 is matched as a plain
	 * keyword like the others.
	 */
	private static final KeywordTable keywords = new KeywordTable(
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
	public String format(CharCode value)
	{
		// Only values 0 to 17 have a keyword; anything else throws ArgumentException.
		switch (value.getValue())
		{
			case 0: return "auto";
			case 1: return "crosshair";
			case 2: return "default";
			case 3: return "pointer";
			case 4: return "move";
			case 5: return "e-resize";
			case 6: return "ne-resize";
			case 7: return "nw-resize";
			case 8: return "n-resize";
			case 9: return "se-resize";
			case 10: return "sw-resize";
			case 11: return "s-resize";
			case 12: return "w-resize";
			case 13: return "text";
			case 14: return "wait";
			case 15: return "progress";
			case 16: return "help";
			case 17: return "url";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String token, CharCode value[])
	{
		// Example: "ne-resize" normalizes to table index 6 and selects NE_RESIZE; a token that
		// normalizes to anything outside the table reaches the default.
		int kw = keywords.indexOf(StringHelper.normalizeToken(token));
		switch (kw)
		{
			case 0: value[0] = CharCode.AUTO;
				return true;
			case 1: value[0] = CharCode.CROSSHAIR;
				return true;
			case 2: value[0] = CharCode.DEFAULT;
				return true;
			case 3: value[0] = CharCode.POINTER;
				return true;
			case 4: value[0] = CharCode.MOVE;
				return true;
			case 5: value[0] = CharCode.E_RESIZE;
				return true;
			case 6: value[0] = CharCode.NE_RESIZE;
				return true;
			case 7: value[0] = CharCode.NW_RESIZE;
				return true;
			case 8: value[0] = CharCode.N_RESIZE;
				return true;
			case 9: value[0] = CharCode.SE_RESIZE;
				return true;
			case 10: value[0] = CharCode.SW_RESIZE;
				return true;
			case 11: value[0] = CharCode.S_RESIZE;
				return true;
			case 12: value[0] = CharCode.W_RESIZE;
				return true;
			case 13: value[0] = CharCode.TEXT;
				return true;
			case 14: value[0] = CharCode.WAIT;
				return true;
			case 15: value[0] = CharCode.PROGRESS;
				return true;
			case 16: value[0] = CharCode.HELP;
				return true;
			case 17: value[0] = CharCode.URL;
				return true;

			// Failure is an exception, not a false return, so callers wanting a soft check must
			// catch ArgumentException.
			default: throw new ArgumentException("token");
		}
	}
}
