package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Specifies the shape at the ends of a dash.
 */
public final class DashCap extends Enum
{
	private DashCap()
	{
	}

	/**
	 * Specifies a square cap that squares off both ends of each dash.
	 */
	public static final int Flat = 0;

	/**
	 * Specifies a circular cap that rounds off both ends of each dash.
	 */
	public static final int Round = 2;

	/**
	 * Specifies a triangular cap that points both ends of each dash.
	 */
	public static final int Triangle = 3;

	static
	{
		// Registration in the static block makes the names available before any lookup by name or
		// value.
		register(new SimpleEnum(DashCap.class, Integer.class)
		{
			{
				addValue("Flat", Flat);
				addValue("Round", Round);
				addValue("Triangle", Triangle);
			}
		});
	}
}
