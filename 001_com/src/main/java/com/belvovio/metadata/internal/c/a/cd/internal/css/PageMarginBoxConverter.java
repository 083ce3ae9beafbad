/*
 * Converts ExtendedTagEnum constants to and from the sixteen page-margin box names, each written
 * with a leading @, such as @top-left-corner. format switches on the constant's numeric code.
 * parse normalizes the name, takes its index in the shared KeywordTable and writes the constant
 * for that index into item[0]. The names run top edge, bottom edge, left side, then right side,
 * and both methods use that same numbering.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ExtendedTagEnum;

class PageMarginBoxConverter extends KeywordConverter<ExtendedTagEnum>
{
	/**
	 * The @ is part of every entry, so lookup compares whole names including it; the order fixes
	 * the index each name parses to.
	 */
	private static final KeywordTable values = new KeywordTable("@top-left-corner", "@top-left", "@top-center", "@top-right", "@top-right-corner", "@bottom-left-corner", "@bottom-left", "@bottom-center", "@bottom-right", "@bottom-right-corner", "@left-top", "@left-middle", "@left-bottom", "@right-top", "@right-middle", "@right-bottom");

	@Override
	public String format(ExtendedTagEnum color)
	{
		// Example: a constant whose code is 7 formats as @bottom-center; codes outside 0 through
		// 15 throw.
		switch (color.getValue())
		{
			case 0: return "@top-left-corner";
			case 1: return "@top-left";
			case 2: return "@top-center";
			case 3: return "@top-right";
			case 4: return "@top-right-corner";
			case 5: return "@bottom-left-corner";
			case 6: return "@bottom-left";
			case 7: return "@bottom-center";
			case 8: return "@bottom-right";
			case 9: return "@bottom-right-corner";
			case 10: return "@left-top";
			case 11: return "@left-middle";
			case 12: return "@left-bottom";
			case 13: return "@right-top";
			case 14: return "@right-middle";
			case 15: return "@right-bottom";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String keyword, ExtendedTagEnum[] item)
	{
		// Example: @left-middle sits at index 11, which case 11 turns into LeftMiddle.
		switch (values.indexOf(StringHelper.normalize(keyword)))
		{
			case 0: item[0] = ExtendedTagEnum.TopLeftCorner;
				return true;
			case 1: item[0] = ExtendedTagEnum.TopLeft;
				return true;
			case 2: item[0] = ExtendedTagEnum.TopCenter;
				return true;
			case 3: item[0] = ExtendedTagEnum.TopRight;
				return true;
			case 4: item[0] = ExtendedTagEnum.TopRightCorner;
				return true;
			case 5: item[0] = ExtendedTagEnum.BottomLeftCorner;
				return true;
			case 6: item[0] = ExtendedTagEnum.BottomLeft;
				return true;
			case 7: item[0] = ExtendedTagEnum.BottomCenter;
				return true;
			case 8: item[0] = ExtendedTagEnum.BottomRight;
				return true;
			case 9: item[0] = ExtendedTagEnum.BottomRightCorner;
				return true;
			case 10: item[0] = ExtendedTagEnum.LeftTop;
				return true;
			case 11: item[0] = ExtendedTagEnum.LeftMiddle;
				return true;
			case 12: item[0] = ExtendedTagEnum.LeftBottom;
				return true;
			case 13: item[0] = ExtendedTagEnum.RightTop;
				return true;
			case 14: item[0] = ExtendedTagEnum.RightMiddle;
				return true;
			case 15: item[0] = ExtendedTagEnum.RightBottom;
				return true;
		}
		// Unmatched names throw instead of returning false.
		throw new ArgumentException("value");
	}
}
