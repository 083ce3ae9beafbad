/*
 * Defines pen-style codes as short constants in three groups held in separate bit ranges, and
 * registers every name and value with Enum under the Short type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class WmfPenStyle extends Enum {
	/**
	 * Cosmetic, EndcapRound, JoinRound and Solid all equal 0, the zero value of each group, so a
	 * style of 0 matches all four names.
	 */
	public static final short Cosmetic = 0x0000;
	public static final short EndcapRound = 0x0000;
	public static final short JoinRound = 0x0000;
	public static final short Solid = 0x0000;

	public static final short Dash = 0x0001;
	public static final short Dot = 0x0002;
	public static final short Dashdot = 0x0003;
	public static final short Dashdotdot = 0x0004;
	public static final short Null = 0x0005;
	public static final short Insideframe = 0x0006;
	public static final short Userstyle = 0x0007;
	public static final short Alternate = 0x0008;

	/**
	 * Endcap codes sit in bits 8–9 and join codes in bits 12–13, clear of the line kinds in the
	 * low four bits, so 0x2201 splits into Dash (0x0001), EndcapFlat (0x0200) and JoinMiter
	 * (0x2000).
	 */
	public static final short EndcapSquare = 0x0100;
	public static final short EndcapFlat = 0x0200;
	public static final short JoinBevel = 0x1000;
	public static final short JoinMiter = 0x2000;

	private WmfPenStyle() {
	}

	static {
		Enum.register(new SimpleEnum(WmfPenStyle.class, Short.class) {
			{
				addConstant("Cosmetic", 0x0000L);
				addConstant("EndcapRound", 0x0000L);
				addConstant("JoinRound", 0x0000L);
				addConstant("Solid", 0x0000L);
				addConstant("Dash", 0x0001L);
				addConstant("Dot", 0x0002L);
				addConstant("Dashdot", 0x0003L);
				addConstant("Dashdotdot", 0x0004L);
				addConstant("Null", 0x0005L);
				addConstant("Insideframe", 0x0006L);
				addConstant("Userstyle", 0x0007L);
				addConstant("Alternate", 0x0008L);
				addConstant("EndcapSquare", 0x0100L);
				addConstant("EndcapFlat", 0x0200L);
				addConstant("JoinBevel", 0x1000L);
				addConstant("JoinMiter", 0x2000L);
			}
		});
	}
}
