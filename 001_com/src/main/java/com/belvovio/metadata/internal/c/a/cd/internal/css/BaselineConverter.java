/*
 * Converts between baseline keyword strings and ShapeKind constants in both directions: format
 * switches on the constant's numeric value to pick a keyword, and tryParse normalizes the token,
 * finds its position in the static keywords table and maps that position to a constant. Both lists
 * hold the same twelve keywords in the same order, so format's case n and table index n name the
 * same string.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.engine.html.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.constants.ShapeKind;

class BaselineConverter extends KeywordConverter<ShapeKind>
{
	/**
	 * tryParse's case labels are positions in this list, so inserting or reordering an entry
	 * shifts the meaning of every case after it.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"auto",
		"use-script",
		"no-change",
		"reset-size",
		"alphabetic",
		"hanging",
		"ideographic",
		"mathematical",
		"central",
		"middle",
		"text-after-edge",
		"text-before-edge"
		);

	@Override
	public String format(ShapeKind value)
	{
		// Any numeric value outside 0 to 11 throws ArgumentException instead of yielding a
		// fallback keyword.
		switch (value.getValue())
		{
			case 0: return "auto";
			case 1: return "use-script";
			case 2: return "no-change";
			case 3: return "reset-size";
			case 4: return "alphabetic";
			case 5: return "hanging";
			case 6: return "ideographic";
			case 7: return "mathematical";
			case 8: return "central";
			case 9: return "middle";
			case 10: return "text-after-edge";
			case 11: return "text-before-edge";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String token, ShapeKind value[])
	{
		// The match depends on how normalizeToken folds the token; a token that normalizes to
		// "central" yields index 8 and so CENTRAL.
		int kw = keywords.indexOf(StringHelper.normalizeToken(token));
		switch (kw)
		{
			case 0: value[0] = ShapeKind.AUTO;
				return true;
			case 1: value[0] = ShapeKind.USE_SCRIPT;
				return true;
			case 2: value[0] = ShapeKind.NO_CHANGE;
				return true;
			case 3: value[0] = ShapeKind.RESET_SIZE;
				return true;
			case 4: value[0] = ShapeKind.ALPHABETIC;
				return true;
			case 5: value[0] = ShapeKind.HANGING;
				return true;
			case 6: value[0] = ShapeKind.IDEOGRAPHIC;
				return true;
			case 7: value[0] = ShapeKind.MATHEMATICAL;
				return true;
			case 8: value[0] = ShapeKind.CENTRAL;
				return true;
			case 9: value[0] = ShapeKind.MIDDLE;
				return true;
			case 10: value[0] = ShapeKind.TEXT_AFTER_EDGE;
				return true;
			case 11: value[0] = ShapeKind.TEXT_BEFORE_EDGE;
				return true;

			// Unknown tokens throw instead of returning false, so every normal return of this
			// method is true and callers see failure only as an exception.
			default: throw new ArgumentException("token");
		}
	}
}
