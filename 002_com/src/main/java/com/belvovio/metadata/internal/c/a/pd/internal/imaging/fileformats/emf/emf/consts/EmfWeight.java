/*
 * Lists the weight codes 0 through 11 as byte constants, with PAN_ANY and PAN_NO_FIT first. On
 * class initialization it passes Enum.register a SimpleEnum tied to this class and Byte. The
 * private constructor means the class is used only through its static fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfWeight extends Enum
{
	public static final byte PAN_ANY = 0;
	public static final byte PAN_NO_FIT = 1;
	public static final byte PAN_WEIGHT_VERY_LIGHT = 2;
	public static final byte PAN_WEIGHT_LIGHT = 3;
	public static final byte PAN_WEIGHT_THIN = 4;
	public static final byte PAN_WEIGHT_BOOK = 5;
	public static final byte PAN_WEIGHT_MEDIUM = 6;
	public static final byte PAN_WEIGHT_DEMI = 7;
	public static final byte PAN_WEIGHT_BOLD = 8;
	public static final byte PAN_WEIGHT_HEAVY = 9;
	public static final byte PAN_WEIGHT_BLACK = 10;
	public static final byte PAN_WEIGHT_NORD = 11;

	static
	{
		// Each lI call repeats a field's name and value by hand, and Byte.class matches the byte
		// fields, so the twelve calls must stay in step with the twelve constants above.
		Enum.register(new SimpleEnum(EmfWeight.class, Byte.class)
		{
			{
				this.lI("PAN_ANY", 0L);
				this.lI("PAN_NO_FIT", 1L);
				this.lI("PAN_WEIGHT_VERY_LIGHT", 2L);
				this.lI("PAN_WEIGHT_LIGHT", 3L);
				this.lI("PAN_WEIGHT_THIN", 4L);
				this.lI("PAN_WEIGHT_BOOK", 5L);
				this.lI("PAN_WEIGHT_MEDIUM", 6L);
				this.lI("PAN_WEIGHT_DEMI", 7L);
				this.lI("PAN_WEIGHT_BOLD", 8L);
				this.lI("PAN_WEIGHT_HEAVY", 9L);
				this.lI("PAN_WEIGHT_BLACK", 10L);
				this.lI("PAN_WEIGHT_NORD", 11L);
			}
		});
	}

	/**
	 * Prevents a default instance of the EmfWeight class from being created.
	 */
	private EmfWeight()
	{
	}
}
