/*
 * Package-private holder of eight corner names numbered 1 to 8, kept as int fields and as
 * name-to-number pairs registered with Enum through an anonymous SimpleEnum.
 */
package com.belvovio.metadata.internal.constants;

final class CornerPosition extends com.belvovio.metadata.internal.shaded.lib.cd.system.Enum
{
	public static final int TOP_LEFT = 1;
	public static final int TOP_RIGHT = 2;
	public static final int RIGHT_TOP = 3;
	public static final int RIGHT_BOTTOM = 4;
	public static final int BOTTOM_LEFT = 5;
	public static final int BOTTOM_RIGHT = 6;
	public static final int LEFT_TOP = 7;
	public static final int LEFT_BOTTOM = 8;

	static
	{
		// The anonymous subclass's initializer adds every pair before register receives the
		// object; each long must match its int field by hand, e.g. "RightTop" 3L with RIGHT_TOP =
		// 3.
		com.belvovio.metadata.internal.shaded.lib.cd.system.Enum.register(new com.belvovio.metadata.internal.shaded.lib.cd.system.Enum.SimpleEnum(CornerPosition.class, Integer.class)
		{
			{
				addConstant("TopLeft", 1L);
				addConstant("TopRight", 2L);
				addConstant("RightTop", 3L);
				addConstant("RightBottom", 4L);
				addConstant("BottomLeft", 5L);
				addConstant("BottomRight", 6L);
				addConstant("LeftTop", 7L);
				addConstant("LeftBottom", 8L);
			}
		});
	}

	private CornerPosition()
	{
		super();
	}
}
