package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

/**
 * Helper class for mapping list and paragraph style attributes to names
 */
final class ListStyleHelper
{
	/**
	 * Order matters: its index picks Disc, Circle or Square in numberFormatName.
	 */
	private static final NameTable bulletSymbols = new NameTable("\uf0b7", "o", "\uf0a7");

	/**
	 * Creates string representation of color in hexadecimal format
	 * 
	 * @param color
	 *            The color to format.
	 * @return String representation of color in hexadecimal format
	 */
	static String toHexColor(ColorValue color)
	{
		// Alpha comes first, so the result is #AARRGGBB with two hex digits for each channel.
		return StringUtils2.format("#{0:x2}{1:x2}{2:x2}{3:x2}", color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Converts alignment number to string representation
	 * 
	 * @param alignment
	 *            The alignment number.
	 * @return Alignment name
	 */
	static String alignmentName(int alignment)
	{
		switch (alignment)
		{
			case 0:
				return "Left";
			case 1:
				return "Center";
			case 2:
				return "Right";
			// Both 3 and 4 are reported as Justify, and unknown values fall back to Left.
			case 3:
			case 4:
				return "Justify";
			default:
				return "Left";
		}
	}

	static String formatWithUnit(double value, String unit)
	{
		// Negative values are clamped to zero before formatting, so -2 with "pt" gives the zero
		// text followed by pt.
		return StringUtils2.format("{0}{1}", StringConverter.formatDouble(value > 0 ? value : 0), unit);
	}

	/**
	 * Converts a list number format to its name
	 * 
	 * @param listItem
	 *            The list item holding the number format.
	 * @return Returns number format as string
	 */
	static String numberFormatName(ListItemRef listItem)
	{
		switch (listItem.getNumberStyle())
		{
			case 0:
			case 46:
			case 48:
				return "Decimal";
			case 1:
				return "UpperRoman";
			case 2:
				return "LowerRoman";
			case 3:
				return "UpperLatin";
			case 4:
				return "LowerLatin";
			case 23:
				// A bullet text not found in the table falls back to Disc.
				switch (bulletSymbols.indexOf(listItem.getNumberText()))
				{
					case 0:
						return "Disc";
					case 1:
						return "Circle";
					case 2:
						return "Square";
					default:
						return "Disc";
				}
			case 255:
				return "None";
			// Any unlisted style yields an empty string, so neither the decimal nor the bullet
			// check matches it.
			default:
				return "";
		}
	}

	/**
	 * Decides whether format is decimal
	 * 
	 * @param numberFormat
	 *            The number format name.
	 * @return Returns true if format is decimal
	 */
	static boolean isDecimalFormat(String numberFormat)
	{
		return StringUtils.equalsIgnoreCase(numberFormat, "decimal");
	}

	/**
	 * Decides whether format is bullet
	 * 
	 * @param numberFormat
	 *            The number format name.
	 * @return Returns true if format is bullet
	 */
	static boolean isBulletFormat(String numberFormat)
	{
		return StringUtils.equalsIgnoreCase(numberFormat, "disc") || StringUtils.equalsIgnoreCase(numberFormat, "circle") || StringUtils.equalsIgnoreCase(numberFormat, "square");
	}
}
