package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Specifies the line style.
 */
public final class DashStyle extends Enum
{
	private DashStyle()
	{
	}

	/**
	 * Specifies a solid line.
	 */
	public static final int Solid = 0;

	/**
	 * Specifies a dashed line.
	 */
	public static final int Dash = 1;

	/**
	 * Specifies a dotted line.
	 */
	public static final int Dot = 2;

	/**
	 * Specifies a line that alternates between dashes and dots.
	 */
	public static final int DashDot = 3;

	/**
	 * Specifies a line that alternates between dashes and double dots.
	 */
	public static final int DashDotDot = 4;

	/**
	 * Specifies a line with a custom dash and space pattern.
	 */
	public static final int Custom = 5;

	static
	{
		// Each constant must be added here to be resolvable by name; the order follows the numeric
		// values 0 to 5.
		register(new SimpleEnum(DashStyle.class, Integer.class)
		{
			{
				addValue("Solid", Solid);
				addValue("Dash", Dash);
				addValue("Dot", Dot);
				addValue("DashDot", DashDot);
				addValue("DashDotDot", DashDotDot);
				addValue("Custom", Custom);
			}
		});
	}
}
