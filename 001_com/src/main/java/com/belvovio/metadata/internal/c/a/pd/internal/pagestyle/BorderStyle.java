/*
 * Integer constants for nine border styles from None (0) through Outset (8), each also registered
 * by name with EnumUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagestyle;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class BorderStyle extends EnumUtils
{
	public static final int None = 0;
	public static final int Dotted = 1;
	public static final int Dashed = 2;
	public static final int Solid = 3;
	public static final int Double = 4;
	public static final int Groove = 5;
	public static final int Ridge = 6;
	public static final int Inset = 7;
	public static final int Outset = 8;

	/**
	 * Each registered name pairs with the same number as its field, so a name looked up through
	 * EnumUtils gives back that field's value; keep both in step when adding a style.
	 */
	static
	{
		register(new EnumUtils.Registration(BorderStyle.class, Integer.class)
		{
			{
				addValue("None", (long)0);
				addValue("Dotted", (long)1);
				addValue("Dashed", (long)2);
				addValue("Solid", (long)3);
				addValue("Double", (long)4);
				addValue("Groove", (long)5);
				addValue("Ridge", (long)6);
				addValue("Inset", (long)7);
				addValue("Outset", (long)8);
			}
		});
	}

	/**
	 * Private so only the static constants and the registration are used.
	 */
	private BorderStyle()
	{
	}
}
