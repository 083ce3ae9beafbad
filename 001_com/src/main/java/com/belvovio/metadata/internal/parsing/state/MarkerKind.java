/*
 * An int-constant enumeration of nine marker kinds, registered with the shared Enum machinery so
 * each value can be matched to its name.
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.common.imaging.cad.system.Enum;

public final class MarkerKind extends Enum
{

	///	  None.
	public static final int none = 0;
	///	  Kind "A".
	public static final int kindA = 1;
	///	  Kind "B".
	public static final int kindB = 2;
	///	  Kind "R".
	public static final int kindR = 3;
	///	  Kind "T".
	public static final int kindT = 4;
	///	  Kind "V".
	public static final int kindV = 5;
	///	  Kind "C".
	public static final int kindC = 6;
	///	  Kind "L".
	public static final int kindL = 7;
	///	  Kind "P".
	public static final int kindP = 8;

	static
	{
		// Registration runs once when the class is first initialized; the numbers passed there
		// must stay equal to the constants above.
		register(new MarkerKindValues());
	}

	/**
	 * Private so the type is used only through its static constants.
	 */
	private MarkerKind()
	{
	}

	private static final class MarkerKindValues extends com.belvovio.metadata.internal.common.imaging.cad.system.Enum.SimpleEnum
	{
		MarkerKindValues()
		{
			super(MarkerKind.class, Integer.class);
			this.addConstant("None", 0L);
			this.addConstant("A", 1L);
			this.addConstant("B", 2L);
			this.addConstant("R", 3L);
			this.addConstant("T", 4L);
			this.addConstant("V", 5L);
			this.addConstant("C", 6L);
			this.addConstant("L", 7L);
			this.addConstant("P", 8L);
		}
	}
}
