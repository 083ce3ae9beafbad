/*
 * Defines parameter attribute bit values as int constants and registers each one under a display
 * name with EnumBase when the class loads; RuntimeParameterInfo tests the low bits with a bitwise
 * AND.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reflection;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
public final class ParameterAttributes extends EnumBase
{
	/**
	 * NONE is zero, so it cannot be found with a bitwise AND; it stands for no flag being set.
	 */
	public static final int NONE = 0x0000;
	public static final int IN = 0x0001;
	public static final int OUT = 0x0002;
	public static final int LCID = 0x0004;
	public static final int RETVAL = 0x0008;
	public static final int OPTIONAL = 0x0010;
	/**
	 * Covers the four high bits: HAS_DEFAULT, HAS_FIELD_MARSHAL, RESERVED3 and RESERVED4 give
	 * 0x1000 | 0x2000 | 0x4000 | 0x8000 = 0xf000.
	 */
	public static final int RESERVED_MASK = 0xf000;
	public static final int HAS_DEFAULT = 0x1000;
	public static final int HAS_FIELD_MARSHAL = 0x2000;
	public static final int RESERVED3 = 0x4000;
	public static final int RESERVED4 = 0x8000;

	static
	{
		register(new ConstantInfo(ParameterAttributes.class, Integer.class)
		{
			{
				addConstant("None"            , 0x0000);
				addConstant("In"              , 0x0001);
				addConstant("Out"             , 0x0002);
				addConstant("Lcid"            , 0x0004);
				addConstant("Retval"          , 0x0008);
				addConstant("Optional"        , 0x0010);

				addConstant("ReservedMask"    , 0xf000);
				addConstant("HasDefault"      , 0x1000);
				addConstant("HasFieldMarshal" , 0x2000);
				addConstant("Reserved3"       , 0x4000);
				addConstant("Reserved4"       , 0x8000);
			}
		});
	}

	private ParameterAttributes()
	{
		// hidden ctor
	}
}
