/*
 * Defines five integer sensor-format constants and registers them with display names in EnumBase
 * from a static initializer; the class cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.camera;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * @constant The format of the camera sensor
 */
public final class SensorFormat extends EnumBase {
	public static final int FORMAT_APSC = 1;
	public static final int FORMAT_FF = 2;
	public static final int FORMAT_MF = 3;
	public static final int FORMAT_APSH = 4;
	/**
	 * The sequence jumps from 4 to 8, and no constant has the value 0.
	 */
	public static final int FORMAT_FT = 8;
	static {
		register(new SensorFormatTable());
	}
	private SensorFormat() {
	}
	private static final class SensorFormatTable extends EnumTypeBuilder {
		SensorFormatTable() {
			super(SensorFormat.class, Integer.class);
			addConstant("FormatApsc", FORMAT_APSC);
			addConstant("FormatFf", FORMAT_FF);
			addConstant("FormatMf", FORMAT_MF);
			addConstant("FormatApsh", FORMAT_APSH);
			addConstant("FormatFt", FORMAT_FT);
		}
	}
}
