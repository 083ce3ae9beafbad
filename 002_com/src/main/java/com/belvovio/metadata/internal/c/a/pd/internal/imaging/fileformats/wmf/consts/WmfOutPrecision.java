/*
 * Defines output-precision codes as byte constants and registers each name with the same number,
 * typed as Byte, with Enum; the private constructor means the class only holds constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfOutPrecision extends Enum {
	public static final byte Default = 0;
	public static final byte String = 1;
	/**
	 * Value 2 is skipped, so the codes jump from String at 1 to Stroke at 3, and the registration
	 * below skips it too.
	 */
	public static final byte Stroke = 3;
	public static final byte Tt = 4;
	public static final byte Device = 5;
	public static final byte Raster = 6;
	public static final byte TtOnly = 7;
	public static final byte Outline = 8;
	public static final byte ScreenOutline = 9;
	public static final byte PsOnly = 10;

	private WmfOutPrecision() {
	}

	static {
		Enum.register(new SimpleEnum(WmfOutPrecision.class, Byte.class) {
			{
				addConstant("Default", 0L);
				addConstant("String", 1L);
				addConstant("Stroke", 3L);
				addConstant("Tt", 4L);
				addConstant("Device", 5L);
				addConstant("Raster", 6L);
				addConstant("TtOnly", 7L);
				addConstant("Outline", 8L);
				addConstant("ScreenOutline", 9L);
				addConstant("PsOnly", 10L);
			}
		});
	}
}
