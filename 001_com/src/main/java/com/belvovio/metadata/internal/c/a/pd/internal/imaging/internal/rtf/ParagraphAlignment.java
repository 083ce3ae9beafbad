/*
 * Defines the six paragraph alignment values as int constants. When the class loads, it registers
 * a builder with EnumBase that pairs each name with the same number as an Integer-backed enum
 * type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rtf;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Paragraph alignment
 */
public final class ParagraphAlignment extends EnumBase
{
	/**
	 * Default alignment
	 */
	public static final int Default = 0;
	/**
	 * Left alignment
	 */
	public static final int Left = 1;
	/**
	 * Center alignment
	 */
	public static final int Center = 2;
	/**
	 * Right alignment
	 */
	public static final int Right = 3;
	/**
	 * Justify alignment
	 */
	public static final int Justify = 4;
	/**
	 * Distribute alignment
	 */
	public static final int Distribute = 5;
	
	static {
		// Runs once at class load. The numbers given to the builder must stay equal to the int
		// fields above, so a new value needs both a field and an addConstant call.
		register(new ParagraphAlignmentBuilder());
	}
	
	/**
	 * Private so the class is never instantiated; callers use only the int constants.
	 */
	private ParagraphAlignment() {
	}
	
	private static final class ParagraphAlignmentBuilder extends EnumTypeBuilder {
		public ParagraphAlignmentBuilder() {
			super(ParagraphAlignment.class, Integer.class);
			
			addConstant("Default", 0L);
			addConstant("Left", 1L);
			addConstant("Center", 2L);
			addConstant("Right", 3L);
			addConstant("Justify", 4L);
			addConstant("Distribute", 5L);
		}
	}
}
