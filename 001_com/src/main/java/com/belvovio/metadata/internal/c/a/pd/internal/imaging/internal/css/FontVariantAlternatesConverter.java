/*
 * Converts font-variant-alternates keywords to and from FilterType constants. format turns the
 * constant's numeric value into a keyword. tryParse lowercases the keyword, finds its position in
 * the table and assigns the matching constant through the one-slot result array. The eight table
 * positions, format cases and tryParse cases must stay in the same order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.FilterType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/*package*/ class FontVariantAlternatesConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.EnumConverter<FilterType>
{
	/**
	 * Each position here is the index tryParse switches on; reordering this list without changing
	 * both switches would pair keywords with the wrong constants.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"normal",
		"stylistic",
		"historical-forms",
		"styleset",
		"character-variant",
		"swash",
		"ornaments",
		"annotation");
	
	@Override
	public String format(FilterType value)
	{
		// Only values 0 to 7 have a keyword; any other value throws ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "normal";
			case 1:
				return "stylistic";
			case 2:
				return "historical-forms";
			case 3:
				return "styleset";
			case 4:
				return "character-variant";
			case 5:
				return "swash";
			case 6:
				return "ornaments";
			case 7:
				return "annotation";
			default:
				throw new ArgumentException("value");
		}
	}
	
	@Override
	public boolean tryParse(String keyword, FilterType[] result)
	{
		// For example "Styleset" becomes "styleset", index 3, and FilterType.STYLESET is written
		// to result[0]. On a match result must hold at least one element; on no match the method
		// returns false without touching it.
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			case 0:
				result[0] = FilterType.NORMAL;
				return true;
			case 1:
				result[0] = FilterType.STYLISTIC;
				return true;
			case 2:
				result[0] = FilterType.HISTORICAL_FORMS;
				return true;
			case 3:
				result[0] = FilterType.STYLESET;
				return true;
			case 4:
				result[0] = FilterType.CHARACTER_VARIANT;
				return true;
			case 5:
				result[0] = FilterType.SWASH;
				return true;
			case 6:
				result[0] = FilterType.ORNAMENTS;
				return true;
			case 7:
				result[0] = FilterType.ANNOTATION;
				return true;
			default:
				return false;
		}
	}
}
