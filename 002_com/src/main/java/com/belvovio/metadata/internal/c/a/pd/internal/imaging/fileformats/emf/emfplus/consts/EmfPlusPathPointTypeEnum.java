package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

/**
 * Specifies the type of the point in a path.
  */
public final class EmfPlusPathPointTypeEnum extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum
{
	/**
	 * Specifies that a point is the starting point of a line.
	 */
	public static final int PathPointTypeStart = 0x00000000;

	/**
	 * Specifies that a point is part of a line.
	 */
	public static final int PathPointTypeLine = 0x00000001;

	/**
	 * Specifies that a point is part of a Bézier curve.
	 */
	public static final int PathPointTypeBezier = 0x00000003;

	/**
	 * Registers the point types as a plain enum, not as flags.
	 */
	static
	{
		com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum.SimpleEnum(EmfPlusPathPointTypeEnum.class, Integer.class) {
			{
				// Start is 0, so a zero point type is a named value.
				addConstant("PathPointTypeStart", 0L);
				addConstant("PathPointTypeLine", 1L);
				// The value 2 is skipped: Bezier is 3, not 2. Adding a constant at 2 would need
				// both a field and a matching entry here.
				addConstant("PathPointTypeBezier", 3L);
			}
		});
	}

	/**
	 * Private constructor: constants only.
	 */
	private EmfPlusPathPointTypeEnum()
	{
	}
}
