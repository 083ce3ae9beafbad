/*
 * Maps the keywords crop, cross and none to and from ColorModeEnum constants. format switches on
 * the constant's numeric code (0 gives crop, 2 gives none). parse normalizes the keyword, finds
 * its position in the table and writes the matching constant into item[0].
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.external.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.constants.ColorModeEnum;

class CropMarksConverter extends KeywordConverter<ColorModeEnum>
{
	private static final KeywordTable values = new KeywordTable("crop", "cross", "none");

	@Override
	public String format(ColorModeEnum color)
	{
		switch (color.getValue())
		{
			case 0: return "crop";
			case 1: return "cross";
			case 2: return "none";
			default: throw new ArgumentException("value");
		}
	}

	@Override
	public boolean parse(String keyword, ColorModeEnum[] item)
	{
		switch (values.indexOf(StringHelper.normalize(keyword)))
		{
			case 0: item[0] = ColorModeEnum.Crop;
				return true;
			case 1: item[0] = ColorModeEnum.Cross;
				return true;
			case 2: item[0] = ColorModeEnum.None;
				return true;
		}
		// Unlisted keywords throw rather than returning false.
		throw new ArgumentException("value");
	}
}
