/*
 * Converts font-variant-numeric keywords to and from PaletteType constants. format maps the
 * constant's numeric value, 0 to 8, to a keyword. tryParse lowercases the input, looks up its
 * position in the nine-entry keyword table and returns the constant for that position through
 * result[0]. Both switches depend on the table order, so parsing and formatting agree only while
 * all three stay aligned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values.PaletteType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;

/*package*/ class FontVariantNumericConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.EnumConverter<PaletteType>
{
	/**
	 * Positions 0 to 8 in this list are the case labels in tryParse.
	 */
	private static final KeywordTable keywords = new KeywordTable(
		"normal",
		"lining-nums",
		"oldstyle-nums",
		"proportional-nums",
		"tabular-nums",
		"diagonal-fractions",
		"stacked-fractions",
		"ordinal",
		"slashed-zero");
	
	@Override
	public String format(PaletteType value)
	{
		// Values outside 0 to 8 throw ArgumentException.
		switch (value.getValue())
		{
			case 0:
				return "normal";
			case 1:
				return "lining-nums";
			case 2:
				return "oldstyle-nums";
			case 3:
				return "proportional-nums";
			case 4:
				return "tabular-nums";
			case 5:
				return "diagonal-fractions";
			case 6:
				return "stacked-fractions";
			case 7:
				return "ordinal";
			case 8:
				return "slashed-zero";
			default:
				throw new ArgumentException("value");
		}
	}
	
	@Override
	public boolean tryParse(String keyword, PaletteType[] result)
	{
		// For example "Slashed-Zero" lowercases to "slashed-zero", index 8, giving
		// PaletteType.SLASHED_ZERO. Any other index returns false and leaves result[0] untouched.
		switch (keywords.indexOf(StringHelper.toLowerCurrent(keyword)))
		{
			case 0:
				result[0] = PaletteType.NORMAL;
				return true;
			case 1:
				result[0] = PaletteType.LINING_NUMS;
				return true;
			case 2:
				result[0] = PaletteType.OLDSTYLE_NUMS;
				return true;
			case 3:
				result[0] = PaletteType.PROPORTIONAL_NUMS;
				return true;
			case 4:
				result[0] = PaletteType.TABULAR_NUMS;
				return true;
			case 5:
				result[0] = PaletteType.DIAGONAL_FRACTIONS;
				return true;
			case 6:
				result[0] = PaletteType.STACKED_FRACTIONS;
				return true;
			case 7:
				result[0] = PaletteType.ORDINAL;
				return true;
			case 8:
				result[0] = PaletteType.SLASHED_ZERO;
				return true;
			default:
				return false;
		}
	}
}
