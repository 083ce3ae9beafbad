/*
 * Lists the x-height codes 0 through 7 as byte constants. On class initialization it passes
 * Enum.register a SimpleEnum tied to this class and Byte, whose initializer pairs each of the
 * eight names with its number.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfXHeight extends Enum
{
	public static final byte PAN_ANY = 0;
	public static final byte PAN_NO_FIT = 1;
	public static final byte PAN_XHEIGHT_CONSTANT_SMALL = 2;
	public static final byte PAN_XHEIGHT_CONSTANT_STD = 3;
	public static final byte PAN_XHEIGHT_CONSTANT_LARGE = 4;
	public static final byte PAN_XHEIGHT_DUCKING_SMALL = 5;
	public static final byte PAN_XHEIGHT_DUCKING_STD = 6;
	public static final byte PAN_XHEIGHT_DUCKING_LARGE = 7;

	static
	{
		// The lI calls copy the fields' names and values by hand, so adding a constant above needs
		// a matching call here.
		Enum.register(new SimpleEnum(EmfXHeight.class, Byte.class)
		{
			{
				this.lI("PAN_ANY", 0L);
				this.lI("PAN_NO_FIT", 1L);
				this.lI("PAN_XHEIGHT_CONSTANT_SMALL", 2L);
				this.lI("PAN_XHEIGHT_CONSTANT_STD", 3L);
				this.lI("PAN_XHEIGHT_CONSTANT_LARGE", 4L);
				this.lI("PAN_XHEIGHT_DUCKING_SMALL", 5L);
				this.lI("PAN_XHEIGHT_DUCKING_STD", 6L);
				this.lI("PAN_XHEIGHT_DUCKING_LARGE", 7L);
			}
		});
	}

	/**
	 * Prevents a default instance of the EmfXHeight class from being created.
	 */
	private EmfXHeight()
	{
	}
}
