/*
 * Holds the white balance codes as int constants and registers every name with its value in
 * EnumBase, in the same order as the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class WhiteBalance extends EnumBase
{

	public static final int Unknown = 0;
	public static final int Daylight = 1;
	public static final int Fluorescent = 2;
	public static final int Tungsten = 3;
	public static final int Flash = 4;
	/**
	 * Codes 5 to 8 have no constant, so the list jumps from Flash at 4 to Fineweather at 9.
	 */
	public static final int Fineweather = 9;
	public static final int Cloudyweather = 10;
	public static final int Shade = 11;
	public static final int DaylightFluorescent = 12;
	public static final int DayWhiteFluorescent = 13;
	public static final int CoolWhiteFluorescent = 14;
	public static final int WhiteFluorescent = 15;
	/**
	 * Code 16 has no constant, so WhiteFluorescent at 15 is followed by StandardlightA at 17.
	 */
	public static final int StandardlightA = 17;
	public static final int StandardlightB = 18;
	public static final int StandardlightC = 19;
	public static final int D55 = 20;
	public static final int D65 = 21;
	public static final int D75 = 22;
	public static final int D50 = 23;
	public static final int ISOstudiotungsten = 24;
	/**
	 * Otherlightsource jumps to 255; codes 25 to 254 have no constant.
	 */
	public static final int Otherlightsource = 255;

    private WhiteBalance()
    {
    }

    static
    {
        // Each addConstant call pairs a field name with its value as a long; the anonymous builder
        // runs them in its instance initializer when the class initializes, not when a field is
        // read, since the fields are compile-time constants.
        register(new EnumTypeBuilder(WhiteBalance.class, Integer.class)
        {{
            addConstant("Unknown", 0L);
            addConstant("Daylight", 1L);
            addConstant("Fluorescent", 2L);
            addConstant("Tungsten", 3L);
            addConstant("Flash", 4L);
            addConstant("Fineweather", 9L);
            addConstant("Cloudyweather", 10L);
            addConstant("Shade", 11L);
            addConstant("DaylightFluorescent", 12L);
            addConstant("DayWhiteFluorescent", 13L);
            addConstant("CoolWhiteFluorescent", 14L);
            addConstant("WhiteFluorescent", 15L);
            addConstant("StandardlightA", 17L);
            addConstant("StandardlightB", 18L);
            addConstant("StandardlightC", 19L);
            addConstant("D55", 20L);
            addConstant("D65", 21L);
            addConstant("D75", 22L);
            addConstant("D50", 23L);
            addConstant("ISOstudiotungsten", 24L);
            addConstant("Otherlightsource", 255L);
        }});
    }
}
