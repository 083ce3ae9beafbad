/*
 * Holds the stretch mode codes 1 through 4 as int constants. On class initialization it passes
 * Enum.register a SimpleEnum tied to this class and Integer, whose initializer calls lI once per
 * name with the same number as its field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfStretchMode extends Enum
{
	public static final int STRETCH_ANDSCANS = 1;
	public static final int STRETCH_ORSCANS = 2;
	public static final int STRETCH_DELETESCANS = 3;
	public static final int STRETCH_HALFTONE = 4;

	static
	{
		Enum.register(new SimpleEnum(EmfStretchMode.class, Integer.class)
		{
			{
				this.lI("STRETCH_ANDSCANS", 1L);
				this.lI("STRETCH_ORSCANS", 2L);
				this.lI("STRETCH_DELETESCANS", 3L);
				this.lI("STRETCH_HALFTONE", 4L);
			}
		});
	}

	/**
	 * Prevents a default instance of the EmfStretchMode class from being created.
	 */
	private EmfStretchMode()
	{
	}
}
