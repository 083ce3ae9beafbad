/*
 * Converts font-size keywords to and from ProfileType constants. format picks a keyword from the
 * constant's numeric value. tryParse lowercases the input, looks up its position in the keyword
 * table and maps that position to a constant. Both directions agree only while the table order,
 * the format cases and the tryParse cases stay aligned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.ProfileType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

public class FontSizeKeywordConverter extends EnumConverter<ProfileType> {
	/**
	 * A keyword's position in this table is the case label tryParse matches, so inserting or
	 * moving an entry shifts every later index.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"xx-small",
		"x-small",
		"small",
		"medium",
		"large",
		"x-large",
		"xx-large",
		"xxx-large");

	@Override
	public String format(ProfileType value)
	{
		// A null value fails here with NullPointerException; any number outside 0 to 7 throws
		// ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "xx-small";
			case 1:
				return "x-small";
			case 2:
				return "small";
			case 3:
				return "medium";
			case 4:
				return "large";
			case 5:
				return "x-large";
			case 6:
				return "xx-large";
			case 7:
				return "xxx-large";
			default:
				throw new ArgumentException("value");
		}
	}

	@Override
	public boolean tryParse(String keyword, ProfileType[] result)
	{
		// For example "X-Large" lowercases to "x-large" at index 5 and gives X_LARGE. Any other
		// index falls to default, returns false and leaves result[0] unchanged.
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			case 0:
				result[0] = ProfileType.XX_SMALL;
				return true;
			case 1:
				result[0] = ProfileType.X_SMALL;
				return true;
			case 2:
				result[0] = ProfileType.SMALL;
				return true;
			case 3:
				result[0] = ProfileType.MEDIUM;
				return true;
			case 4:
				result[0] = ProfileType.LARGE;
				return true;
			case 5:
				result[0] = ProfileType.X_LARGE;
				return true;
			case 6:
				result[0] = ProfileType.XX_LARGE;
				return true;
			case 7:
				result[0] = ProfileType.XXX_LARGE;
				return true;
			default:
				return false;
		}
	}
}
