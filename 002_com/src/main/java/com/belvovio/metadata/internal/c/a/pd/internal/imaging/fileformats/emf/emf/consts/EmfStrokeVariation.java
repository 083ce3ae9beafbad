/*
 * Lists the stroke variation codes 0 through 8 as byte constants, with PAN_ANY at 0 and PAN_NO_FIT
 * at 1. On class initialization it passes Enum.register a SimpleEnum tied to this class and Byte
 * that pairs each name with its value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfStrokeVariation extends Enum
{
	public static final byte PAN_ANY = 0;
	public static final byte PAN_NO_FIT = 1;
	public static final byte PAN_STROKE_GRADUAL_DIAG = 2;
	public static final byte PAN_STROKE_GRADUAL_TRAN = 3;
	public static final byte PAN_STROKE_GRADUAL_VERT = 4;
	public static final byte PAN_STROKE_GRADUAL_HORZ = 5;
	public static final byte PAN_STROKE_RAPID_VERT = 6;
	public static final byte PAN_STROKE_RAPID_HORZ = 7;
	public static final byte PAN_STROKE_INSTANT_VERT = 8;

	static
	{
		// The names and numbers here are typed a second time rather than read from the fields, so
		// renaming or renumbering a constant above needs the matching lI call changed too.
		Enum.register(new SimpleEnum(EmfStrokeVariation.class, Byte.class)
		{
			{
				this.lI("PAN_ANY", 0L);
				this.lI("PAN_NO_FIT", 1L);
				this.lI("PAN_STROKE_GRADUAL_DIAG", 2L);
				this.lI("PAN_STROKE_GRADUAL_TRAN", 3L);
				this.lI("PAN_STROKE_GRADUAL_VERT", 4L);
				this.lI("PAN_STROKE_GRADUAL_HORZ", 5L);
				this.lI("PAN_STROKE_RAPID_VERT", 6L);
				this.lI("PAN_STROKE_RAPID_HORZ", 7L);
				this.lI("PAN_STROKE_INSTANT_VERT", 8L);
			}
		});
	}

	/**
	 * Prevents a default instance of the EmfStrokeVariation class from being created.
	 */
	private EmfStrokeVariation()
	{
	}
}
