/*
 * Integer codes 0 to 4 for alignment, registered with EnumBase under display names when the class
 * loads. 0 (CENTER) is also the value of an int field left unset, such as the alignment in Pen.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Enumeration for pen alignment
 */
public final class TextAlignment extends EnumBase
{
	/**
	 * Center type
	 */
	public static final int CENTER = 0;

	/**
	 * Inset type
	 */
	public static final int INSET = 1;

	/**
	 * Outset type
	 */
	public static final int OUTSET = 2;

	/**
	 * Left type
	 */
	public static final int LEFT = 3;

	/**
	 * Right type
	 */
	public static final int RIGHT = 4;

	/**
	 * Private, so the class only serves as a holder of constants.
	 */
	private TextAlignment()
	{
		super();
	}

	private final static class PenAlignmentInfo extends EnumTypeBuilder
	{
		PenAlignmentInfo()
		{
			super(TextAlignment.class, Integer.class);
			addConstant("Center", CENTER);
			addConstant("Inset", INSET);
			addConstant("Outset", OUTSET);
			addConstant("Left", LEFT);
			addConstant("Right", RIGHT);
		}
	}

	static
	{
		register(new PenAlignmentInfo());
	}
}
