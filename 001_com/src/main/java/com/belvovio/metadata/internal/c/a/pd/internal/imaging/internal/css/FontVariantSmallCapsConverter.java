/*
 * Converts font-variant small-caps keywords to and from Compression constants. format accepts only
 * values 0 and 1, and tryParse maps a lowercased keyword's table position back to one of two
 * constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.Compression;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/*package*/ class FontVariantSmallCapsConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.EnumConverter<Compression>
{
	/**
	 * Position 0 is "normal" and position 1 is "small-caps"; tryParse depends on this order.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"normal",
		"small-caps");
	
	@Override
	public String format(Compression value)
	{
		switch (value.getValue())
		{
			case 0:
				return "normal";
			case 1:
				return "small-caps";
			default:
				throw new ArgumentException("value");
		}
	}
	
	@Override
	public boolean tryParse(String keyword, Compression[] result)
	{
		// "Small-Caps" lowercases to "small-caps", index 1, giving Compression.SMALL_CAPS. Any
		// other index returns false and leaves result[0] unchanged.
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			case 0:
				result[0] = Compression.NORMAL;
				return true;
			case 1:
				result[0] = Compression.SMALL_CAPS;
				return true;
			default:
				return false;
		}
	}
}
