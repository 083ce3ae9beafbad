package com.belvovio.metadata.internal.foundation.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Integer codes for CSS units; the registered names must keep the same numbers as the constants,
 * since both map the same enumeration.
 */
public final class CssUnit extends EnumUtils
{
	public static final int EM = 1; // font-size of the relative element
	public static final int EX = 2; // x-height of the relative element
	public static final int CH = 3; // size of the zero (“0”) glyph in the relative element font
	public static final int REM = 4; // font-size of the root element
	public static final int VW = 5; // 1% of viewport width
	public static final int VH = 6; // 1% of viewport height
	public static final int VMIN = 7; // 1% of viewport’s smaller dimension
	public static final int VMAX = 8; // 1% of viewport’s larger dimension
	public static final int CM = 9; // centimeters
	public static final int MM = 10; // millimeters
	public static final int Q = 11; // quarter-millimeters
	public static final int IN = 12; // inches
	public static final int PC = 13; // picas
	/**
	 * Base unit for lengths and for viewport-relative values.
	 */
	public static final int PT = 14; // points (1/72 inches)
	public static final int PX = 15; // CSS pixels (1/96 inches)
	public static final int DEG = 16; // degrees
	public static final int GRAD = 17; // gradians
	public static final int RAD = 18; // radians
	public static final int TURN = 19; // turns
	public static final int S = 20; // seconds
	public static final int MS = 21; // milliseconds
	public static final int HZ = 22; // hertz
	public static final int KHZ = 23; // kilohertz
	public static final int DPI = 24; // dots per inch
	public static final int DPCM = 25; //	dots per centimeter
	public static final int DPPX = 26; //	dots per px unit (or unknown) https://developer.mozilla.org/en-US/docs/Web/CSS/resolution
	public static final int PERCENTAGE = 27;

	/*ctor*/

	private CssUnit()
	{
	}

	static
	{
		register(new EnumInfo(CssUnit.class, Integer.class)
		{
			{
				addValue("Em", 1L);
				addValue("Ex", 2L);
				addValue("Ch", 3L);
				addValue("Rem", 4L);
				addValue("Vw", 5L);
				addValue("Vh", 6L);
				addValue("Vmin", 7L);
				addValue("Vmax", 8L);
				addValue("Cm", 9L);
				addValue("Mm", 10L);
				addValue("Q", 11L);
				addValue("In", 12L);
				addValue("Pc", 13L);
				addValue("Pt", 14L);
				addValue("Px", 15L);
				addValue("Deg", 16L);
				addValue("Grad", 17L);
				addValue("Rad", 18L);
				addValue("Turn", 19L);
				addValue("S", 20L);
				addValue("Ms", 21L);
				addValue("Hz", 22L);
				addValue("KHz", 23L);
				addValue("Dpi", 24L);
				addValue("Dpcm", 25L);
				addValue("Dppx", 26L);
				addValue("Percentage", 27L);
			}
		});
	}
}
