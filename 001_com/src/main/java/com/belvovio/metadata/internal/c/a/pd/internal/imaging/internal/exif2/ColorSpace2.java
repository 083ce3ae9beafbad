/*
 * Holds the color space codes as int constants and registers each name with its value in EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ColorSpace2 extends EnumBase
{

	public static final int sRGB = 1;
	public static final int AdobeRGB = 2;
	public static final int Uncalibrated = 65535;

    private ColorSpace2()
    {
    }

    static
    {
        // Runs on class initialization; reading a field alone does not trigger it, since the
        // fields are compile-time constants.
        register(new EnumTypeBuilder(ColorSpace2.class, Integer.class)
        {{
            addConstant("sRGB", 1L);
            addConstant("AdobeRGB", 2L);
            addConstant("Uncalibrated", 65535L);
        }});
    }
}
