/*
 * Converts font-variant-position keywords to and from EndianOrder constants. format maps values 0
 * to 2 to keywords, and tryParse maps a lowercased keyword's table position back to a constant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.EndianOrder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/*package*/ class FontVariantPositionConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.EnumConverter<EndianOrder>
{
	/**
	 * Positions 0 to 2 here are the indices tryParse switches on.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"normal",
		"sub",
		"super");
	
	@Override
	public String format(EndianOrder value)
	{
		// Any value other than 0, 1 or 2 throws ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "normal";
			case 1:
				return "sub";
			case 2:
				return "super";
			default:
				throw new ArgumentException("value");
		}
	}
	
	@Override
	public boolean tryParse(String keyword, EndianOrder[] result)
	{
		// "SUPER" lowercases to "super", index 2, and gives EndianOrder.SUPER. Any other index
		// returns false without writing result[0].
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			case 0:
				result[0] = EndianOrder.NORMAL;
				return true;
			case 1:
				result[0] = EndianOrder.SUB;
				return true;
			case 2:
				result[0] = EndianOrder.SUPER;
				return true;
			default:
				return false;
		}
	}
}
