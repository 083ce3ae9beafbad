/*
 * Names eight int positions numbered 1 to 8, with no 0. It registers a table that pairs each
 * position with a text name under the NamedEnum base. The private constructor keeps other classes
 * from instantiating it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.NamedEnum;

final class CornerPosition extends NamedEnum {
	public static final int TOP_LEFT = 1;
	public static final int TOP_RIGHT = 2;
	public static final int RIGHT_TOP = 3;
	public static final int RIGHT_BOTTOM = 4;
	public static final int BOTTOM_LEFT = 5;
	public static final int BOTTOM_RIGHT = 6;
	public static final int LEFT_TOP = 7;
	public static final int LEFT_BOTTOM = 8;

	static {
		register(new CornerPositionTable());
	}

	private CornerPosition() {
		super();
	}

	/**
	 * Built once by the static block. It declares Integer as the value type and adds one name per
	 * constant, so a new position needs both a field and an addConstant line.
	 */
	private static final class CornerPositionTable extends NamedEnum.EnumTypeBuilder {
		CornerPositionTable() {
			super(CornerPosition.class, Integer.class);
			addConstant("TopLeft", TOP_LEFT);
			addConstant("TopRight", TOP_RIGHT);
			addConstant("RightTop", RIGHT_TOP);
			addConstant("RightBottom", RIGHT_BOTTOM);
			addConstant("BottomLeft", BOTTOM_LEFT);
			addConstant("BottomRight", BOTTOM_RIGHT);
			addConstant("LeftTop", LEFT_TOP);
			addConstant("LeftBottom", LEFT_BOTTOM);
		}
	}
}
