/*
 * Holds the eight orientation codes, 1 to 8, as int constants and registers each name and value
 * with EnumBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif2;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class Orientation extends EnumBase
{

	public static final int TopLeft = 1;
	public static final int TopRight = 2;
	public static final int BottomRight = 3;
	public static final int BottomLeft = 4;
	public static final int LeftTop = 5;
	public static final int RightTop = 6;
	public static final int RightBottom = 7;
	public static final int LeftBottom = 8;

    /**
     * The private constructor leaves the class as a constant holder with no instances.
     */
    private Orientation()
    {
    }

    static
    {
        // Value 0 is not registered, so the registered codes run from 1 to 8 only; each name here
        // must match its field's value.
        register(new EnumTypeBuilder(Orientation.class, Integer.class)
        {{
            addConstant("TopLeft", 1L);
            addConstant("TopRight", 2L);
            addConstant("BottomRight", 3L);
            addConstant("BottomLeft", 4L);
            addConstant("LeftTop", 5L);
            addConstant("RightTop", 6L);
            addConstant("RightBottom", 7L);
            addConstant("LeftBottom", 8L);
        }});
    }
}
