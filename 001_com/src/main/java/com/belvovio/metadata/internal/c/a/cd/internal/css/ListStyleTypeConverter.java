/*
 * Converts ListStyleType constants to and from list-style-type keywords, fifteen in all, from disc
 * to none. format maps each numeric code 0 through 14 to its keyword. parse normalizes the input,
 * asks the shared KeywordTable for its position and fills result[0] with the constant in that
 * slot. Both directions reject anything outside the fifteen with ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.html.core.internal.values.ListStyleType;

class ListStyleTypeConverter extends KeywordConverter<ListStyleType>
{
	/**
	 * The list must stay in the same order as the case labels in format and parse; inserting a
	 * keyword shifts every later index, so lower-alpha at 12 would no longer yield LowerAlpha.
	 */
	private static final KeywordTable values = new KeywordTable(
		"disc",
		"circle",
		"square",
		"decimal",
		"decimal-leading-zero",
		"lower-roman",
		"upper-roman",
		"lower-greek",
		"lower-latin",
		"upper-latin",
		"armenian",
		"georgian",
		"lower-alpha",
		"upper-alpha",
		"none");

	@Override
	public String format(ListStyleType direction)
	{
		switch (direction.getValue())
		{
			case 0: return "disc";
			case 1: return "circle";
			case 2: return "square";
			case 3: return "decimal";
			case 4: return "decimal-leading-zero";
			case 5: return "lower-roman";
			case 6: return "upper-roman";
			case 7: return "lower-greek";
			case 8: return "lower-latin";
			case 9: return "upper-latin";
			case 10: return "armenian";
			case 11: return "georgian";
			case 12: return "lower-alpha";
			case 13: return "upper-alpha";
			case 14: return "none";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String name, ListStyleType[] result)
	{
		// Example: "upper-roman" is at table index 6, so case 6 stores UpperRoman.
		switch (values.indexOf(StringHelper.normalize(name)))
		{
			case 0: result[0] = ListStyleType.Disc;
				return true;
			case 1: result[0] = ListStyleType.Circle;
				return true;
			case 2: result[0] = ListStyleType.Square;
				return true;
			case 3: result[0] = ListStyleType.Decimal;
				return true;
			case 4: result[0] = ListStyleType.DecimalLeadingZero;
				return true;
			case 5: result[0] = ListStyleType.LowerRoman;
				return true;
			case 6: result[0] = ListStyleType.UpperRoman;
				return true;
			case 7: result[0] = ListStyleType.LowerGreek;
				return true;
			case 8: result[0] = ListStyleType.LowerLatin;
				return true;
			case 9: result[0] = ListStyleType.UpperLatin;
				return true;
			case 10: result[0] = ListStyleType.Armenian;
				return true;
			case 11: result[0] = ListStyleType.Georgian;
				return true;
			case 12: result[0] = ListStyleType.LowerAlpha;
				return true;
			case 13: result[0] = ListStyleType.UpperAlpha;
				return true;
			case 14: result[0] = ListStyleType.None;
				return true;
		}
		// Reached for any position outside 0 through 14, including an unknown keyword.
		throw new ArgumentException("token");
	}
}
