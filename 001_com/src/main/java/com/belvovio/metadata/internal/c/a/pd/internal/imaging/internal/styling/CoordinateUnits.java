package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styling;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Integer-valued enumeration of coordinate-unit kinds, registered with EnumBase in the same way as
 * DisplayType.
 */
public final class CoordinateUnits extends EnumBase
 {
     public final static int StrokeWidth = 0;

	 /// <summary>
	 /// If the value of the attribute is userSpaceOnUse, then the referenced coordinate system is the coordinate system in place for the element that references this element. This is the syntax if you want to specify that the filter region and size values represent numbers in the user space.
	 /// </summary>
	 public final static int UserSpaceOnUse = 1;

    /**
     * Value 2 comes after the two named modes; a new value needs its own number and a matching
     * registrar entry.
     */
    public static final int Unknown = 2;

    static {
		EnumBase.register(new CoordinateUnitsRegistrar());
	}

	/// <summary>
	 /// Prevents instances of this class from being created.
	 /// </summary>
	private CoordinateUnits()
	{
	}

    /**
     * The names and values here must match the public fields above one for one.
     */
    private final static class CoordinateUnitsRegistrar extends EnumTypeBuilder {
        CoordinateUnitsRegistrar() {
            super(CoordinateUnits.class, Integer.class);

            addConstant("StrokeWidth", 0L);
            addConstant("UserSpaceOnUse", 1L);
            addConstant("Unknown", 2L);
        }
    }
}
