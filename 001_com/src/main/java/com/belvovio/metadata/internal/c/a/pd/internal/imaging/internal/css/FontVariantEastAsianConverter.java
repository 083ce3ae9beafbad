/*
 * Converts font-variant-east-asian keywords to and from PixelFormat2 constants. format switches on
 * the constant's numeric value, 0 to 9, to pick a keyword. tryParse lowercases the input, finds
 * its index in the ten-entry keyword table and writes the constant for that index into result[0].
 * Table order, format cases and tryParse cases must stay aligned for parsing and formatting to
 * round-trip.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/*package*/ class FontVariantEastAsianConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.EnumConverter<PixelFormat2>
{
	/**
	 * Index positions run 0 to 9 and are what tryParse switches on; adding an entry in the middle
	 * shifts all later ones.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"normal",
		"jis78",
		"jis83",
		"jis90",
		"jis04",
		"simplified",
		"traditional",
		"full-width",
		"proportional-width",
		"ruby");
	
	@Override
	public String format(PixelFormat2 value)
	{
		// Values outside 0 to 9 throw ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "normal";
			case 1:
				return "jis78";
			case 2:
				return "jis83";
			case 3:
				return "jis90";
			case 4:
				return "jis04";
			case 5:
				return "simplified";
			case 6:
				return "traditional";
			case 7:
				return "full-width";
			case 8:
				return "proportional-width";
			case 9:
				return "ruby";
			default:
				throw new ArgumentException("value");
		}
	}
	
	@Override
	public boolean tryParse(String keyword, PixelFormat2[] result)
	{
		// For example "JIS04" lowercases to "jis04", index 4, giving PixelFormat2.JIS04. Any other
		// index returns false and leaves result[0] unchanged. A match needs result to have at
		// least one element.
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			case 0:
				result[0] = PixelFormat2.NORMAL;
				return true;
			case 1:
				result[0] = PixelFormat2.JIS78;
				return true;
			case 2:
				result[0] = PixelFormat2.JIS83;
				return true;
			case 3:
				result[0] = PixelFormat2.JIS90;
				return true;
			case 4:
				result[0] = PixelFormat2.JIS04;
				return true;
			case 5:
				result[0] = PixelFormat2.SIMPLIFIED;
				return true;
			case 6:
				result[0] = PixelFormat2.TRADITIONAL;
				return true;
			case 7:
				result[0] = PixelFormat2.FULL_WIDTH;
				return true;
			case 8:
				result[0] = PixelFormat2.PROPORTIONAL_WIDTH;
				return true;
			case 9:
				result[0] = PixelFormat2.RUBY;
				return true;
			default:
				return false;
		}
	}
}
