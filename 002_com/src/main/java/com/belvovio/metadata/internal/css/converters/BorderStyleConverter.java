/*
 * Converts border-style keywords between text and BorderStyle values. parse finds the lowercased
 * text in an alphabetical keyword table and maps that position to a constant. format uses a
 * separate numbering of its own, so the two switches are not indexed the same way. tryParseBoxed
 * passes untyped arrays through to parse.
 */
package com.belvovio.metadata.internal.css.converters;

import com.belvovio.metadata.internal.css.engine.style.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.css.engine.style.internal.enums.BorderStyle;
import com.belvovio.metadata.internal.lookup.StringIndexMap;

class BorderStyleConverter extends EnumConverter<BorderStyle>
{
	/**
	 * Kept alphabetical, so positions here differ from format's numbers: "none" is index 6 in this
	 * table, while format writes "none" for value 0.
	 */
	private static final StringIndexMap borderStyleKeywords = new StringIndexMap(
			"dashed",
			"dotted",
			"double",
			"groove",
			"hidden",
			"inset",
			"none",
			"outset",
			"ridge",
			"solid"
	);

	@Override
	public String format(BorderStyle value)
	{
		// The switch follows the value numbering, not the table, so adding a style means one case
		// here and a separately placed case in parse.
		switch (value.getValue())
		{
			case 0:
				return "none";
			case 1:
				return "hidden";
			case 2:
				return "dotted";
			case 3:
				return "dashed";
			case 4:
				return "solid";
			case 5:
				return "double";
			case 6:
				return "groove";
			case 7:
				return "ridge";
			case 8:
				return "inset";
			case 9:
				return "outset";
			default:
				// Numbers outside 0 to 9 have no keyword and throw.
				throw new ArgumentException("value");
		}
	}

	public boolean parse(String text, BorderStyle[] result)
	{
		// "Solid" lowercases to "solid", which is at index 9 and yields SOLID.
		switch (borderStyleKeywords.indexOf(StringHelper.toLower(text)))
		{
			case 0: result[0] = BorderStyle.DASHED; return true;
			case 1: result[0] = BorderStyle.DOTTED; return true;
			case 2: result[0] = BorderStyle.DOUBLE; return true;
			case 3: result[0] = BorderStyle.GROOVE; return true;
			case 4: result[0] = BorderStyle.HIDDEN; return true;
			case 5: result[0] = BorderStyle.INSET; return true;
			case 6: result[0] = BorderStyle.NONE; return true;
			case 7: result[0] = BorderStyle.OUTSET; return true;
			case 8: result[0] = BorderStyle.RIDGE; return true;
			case 9: result[0] = BorderStyle.SOLID; return true;
		}

		// Any text outside the ten keywords returns false and leaves result[0] alone.
		return false;
	}

	@Override
	public boolean tryParseBoxed(String text, Object[] values)
	{
		// Requires a BorderStyle array with at least one element.
		return parse(text, (BorderStyle[])values);
	}
}
