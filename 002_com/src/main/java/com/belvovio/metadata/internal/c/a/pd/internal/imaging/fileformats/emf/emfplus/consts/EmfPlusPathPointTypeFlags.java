package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.FlagEnumAttribute;

/**
 * Defines the flags used to set the path point types.
 */
@FlagEnumAttribute
public final class EmfPlusPathPointTypeFlags extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/**
	 * Specifies that the starting point is a dash point.
	 */
	public static final int PathPointTypeDashMode = 0x00000001;

	/**
	 * Specifies that the starting point is a path marker point.
	 */
	public static final int PathPointTypePathMarker = 0x00000002;

	/**
	 * Specifies whether the point is the end of a sub-path.
	 */
	public static final int PathPointTypeCloseSubpath = 0x00000008;

	/**
	 * Registered as flags, so the values can be ORed together. Value 4 is unused: the
	 * close-subpath bit is 8.
	 */
	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.FlaggedEnum(EmfPlusPathPointTypeFlags.class, Integer.class) {
			{
				// Each entry must equal its field. For example, DashMode | CloseSubpath = 1 | 8 =
				// 9.
				addConstant("PathPointTypeDashMode", 1L);
				addConstant("PathPointTypePathMarker", 2L);
				addConstant("PathPointTypeCloseSubpath", 8L);
			}
		});
	}

	/**
	 * Private constructor: constants only.
	 */
	private EmfPlusPathPointTypeFlags()
	{
	}
}
