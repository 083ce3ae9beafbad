/*
 * Static lookups map integer style codes to line-join, line-cap, dash-cap and tile-mode names,
 * plus a conversion that multiplies by 96 and rounds. In each lookup, a code that is not listed
 * falls back to a default name.
 */
package com.aspose.tasks.private_.drawing;

import com.aspose.tasks.private_.numeric.DoubleMath;

public class ShapeEnumNames {
	/**
	 * For example, 0.5 gives 48 and 1.25 gives 120.
	 */
	public static double toPixels(double v)
	{
		return DoubleMath.round(v * (96.0));
	}
	public static String joinName(int i)
	{
		switch (i)
		{
			case 1:
				return "Bevel";

			case 2:
				return "Round";

			case 0:
			case 3:
				return "Miter";

		}
		return "Bevel";
	}

	/**
	 * Several codes share one name, and any code not listed, such as 4, falls back to Square.
	 */
	public static String capName(int i)
	{
		switch (i)
		{
			case 0:
			case 0xF0:
			case 0x10:
			case 0xFF:
			case 0x13:
			case 0x14:
				return "Flat";

			case 1:
			case 0x11:
                return "Square";

			case 2:
			case 0x12:
                return "Round";

			case 3:
				return "Triangle";

		}
		return "Square";
	}

	public static String dashCapName(int i)
	{
		switch (i)
		{
			case 0:
				return "Flat";

			case 2:
				return "Round";

			case 3:
				return "Triangle";

		}
		return "Square";
	}

	public static String tileModeName(int i)
	{
		switch (i)
		{
			case 0:
				return "Tile";

			case 1:
				return "FlipX";

			case 2:
				return "FlipY";

			case 3:
				return "FlipXY";

		}
		return "None";
	}

}
