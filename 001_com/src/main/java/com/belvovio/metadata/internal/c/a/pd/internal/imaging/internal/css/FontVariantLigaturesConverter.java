/*
 * Converts font-variant-ligatures keywords to and from SampleFormat constants. format selects a
 * keyword from the constant's numeric value, 0 to 9. tryParse lowercases the input, takes its
 * position in the keyword table and writes the constant for that position into the single-slot
 * result array. The table order, the format cases and the tryParse cases share one numbering, so
 * all three must change together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.SampleFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/*package*/ class FontVariantLigaturesConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.EnumConverter<SampleFormat>
{
	/**
	 * Each keyword and its "no-" opposite sit in adjacent slots; the position of every entry is
	 * the index tryParse switches on, so moving one remaps the others.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"normal",
		"none",
		"common-ligatures",
		"no-common-ligatures",
		"discretionary-ligatures",
		"no-discretionary-ligatures",
		"historical-ligatures",
		"no-historical-ligatures",
		"contextual",
		"no-contextual");
	
	@Override
	public String format(SampleFormat value)
	{
		// Any value outside 0 to 9 throws ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "normal";
			case 1:
				return "none";
			case 2:
				return "common-ligatures";
			case 3:
				return "no-common-ligatures";
			case 4:
				return "discretionary-ligatures";
			case 5:
				return "no-discretionary-ligatures";
			case 6:
				return "historical-ligatures";
			case 7:
				return "no-historical-ligatures";
			case 8:
				return "contextual";
			case 9:
				return "no-contextual";
			default:
				throw new ArgumentException("value");
		}
	}
	
	@Override
	public boolean tryParse(String keyword, SampleFormat[] result)
	{
		// For example "No-Contextual" lowercases to "no-contextual" at index 9 and gives
		// NO_CONTEXTUAL. Any index without a case returns false and does not write result[0].
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			case 0:
				result[0] = SampleFormat.NORMAL;
				return true;
			case 1:
				result[0] = SampleFormat.NONE;
				return true;
			case 2:
				result[0] = SampleFormat.COMMON_LIGATURES;
				return true;
			case 3:
				result[0] = SampleFormat.NO_COMMON_LIGATURES;
				return true;
			case 4:
				result[0] = SampleFormat.DISCRETIONARY_LIGATURES;
				return true;
			case 5:
				result[0] = SampleFormat.NO_DISCRETIONARY_LIGATURES;
				return true;
			case 6:
				result[0] = SampleFormat.HISTORICAL_LIGATURES;
				return true;
			case 7:
				result[0] = SampleFormat.NO_HISTORICAL_LIGATURES;
				return true;
			case 8:
				result[0] = SampleFormat.CONTEXTUAL;
				return true;
			case 9:
				result[0] = SampleFormat.NO_CONTEXTUAL;
				return true;
			default:
				return false;
		}
	}
}
