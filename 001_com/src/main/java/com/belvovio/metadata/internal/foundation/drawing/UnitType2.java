/*
 * Integer codes for the quantity families, registered with EnumUtils under display names.
 * AbstractNumeric.getType returns one of these codes, and add and subtract switch on it.
 */
package com.belvovio.metadata.internal.foundation.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class UnitType2 extends EnumUtils
{
	public static final int FONT_RELATIVE = 1;
	public static final int VIEWPORT_RELATIVE = 2;
	public static final int LENGTH = 3;
	public static final int ANGLE = 4;
	public static final int TIME = 5;
	public static final int FREQUENCY = 6;
	public static final int RESOLUTION = 7;
	public static final int PERCENTAGE = 8;

	/*ctor*/

	private UnitType2()
	{
	}

	static
	{
		// The registered values must match the constants above, one name per code.
		register(new EnumInfo(UnitType2.class, Integer.class)
		{
			{
				addValue("FontRelative", 1L);
				addValue("ViewportRelative", 2L);
				addValue("Length", 3L);
				addValue("Angle", 4L);
				addValue("Time", 5L);
				addValue("Frequency", 6L);
				addValue("Resolution", 7L);
				addValue("Percentage", 8L);
			}
		});
	}
}
