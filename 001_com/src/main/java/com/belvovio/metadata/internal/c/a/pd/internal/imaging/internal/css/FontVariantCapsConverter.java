/*
 * Converts font-variant-caps keywords to and from ResolutionUnit constants. format maps the
 * constant's numeric value, 0 to 6, to a keyword. tryParse lowercases the input, looks up its
 * table position and maps the same positions back to constants, reporting the result through
 * element 0 of the array. Round trips hold only while table order and both switches match.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.ResolutionUnit;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/*package*/ class FontVariantCapsConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.EnumConverter<ResolutionUnit>
{
	/**
	 * The seven positions, 0 to 6, are the case labels used by tryParse.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"normal",
		"small-caps",
		"all-small-caps",
		"petite-caps",
		"all-petite-caps",
		"titling-caps",
		"unicase");
	
	@Override
	public String format(ResolutionUnit value)
	{
		// Any value outside 0 to 6 throws ArgumentException instead of yielding a keyword.
		switch (value.getValue())
		{
			case 0:
				return "normal";
			case 1:
				return "small-caps";
			case 2:
				return "all-small-caps";
			case 3:
				return "petite-caps";
			case 4:
				return "all-petite-caps";
			case 5:
				return "titling-caps";
			case 6:
				return "unicase";
			default:
				throw new ArgumentException("value");
		}
	}
	
	@Override
	public boolean tryParse(String keyword, ResolutionUnit[] result)
	{
		// For example "All-Small-Caps" lowercases to "all-small-caps" at index 2, giving
		// ALL_SMALL_CAPS. Any unmatched index returns false and leaves result[0] as it was.
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			case 0:
				result[0] = ResolutionUnit.NORMAL;
				return true;
			case 1:
				result[0] = ResolutionUnit.SMALL_CAPS;
				return true;
			case 2:
				result[0] = ResolutionUnit.ALL_SMALL_CAPS;
				return true;
			case 3:
				result[0] = ResolutionUnit.PETITE_CAPS;
				return true;
			case 4:
				result[0] = ResolutionUnit.ALL_PETITE_CAPS;
				return true;
			case 5:
				result[0] = ResolutionUnit.TITLING_CAPS;
				return true;
			case 6:
				result[0] = ResolutionUnit.UNICASE;
				return true;
			default:
				return false;
		}
	}
}
