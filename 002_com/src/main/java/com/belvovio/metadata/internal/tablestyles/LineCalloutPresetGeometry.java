/*
 * Builds a fixed formula description for a shape through one static factory. It has a single
 * adjustable value, adj1, defaulting to 23520. Ten shape guides follow; only cd4, cd2 and 3cd4
 * carry a true flag. Next come four angle guides and one path descriptor.
 */
package com.belvovio.metadata.internal.tablestyles;

class LineCalloutPresetGeometry
{
	/**
	 * Every operand is a literal passed unchanged, and each call returns a newly built node. The
	 * dx1 guide uses the literal operands 73490 and 200000.
	 */
	public static FormulaNode createFormulas()
	{
		// Here the path descriptor holds Long.MAX_VALUE in its second, third and fourth slots,
		// where the other preset classes use the fifth through seventh. It is followed by one path
		// of five command bytes and eight coordinate values, then two connection sites.
		return new FormulaNode(
						new AdjustValue[]
						{
								new AdjustValue("adj1", (long) 23520),
						},
						new ShapeGuide[]
						{
								new ShapeGuide("a1", (byte) 11, (long) 0, 27273042316901L, (long) 100000, (boolean) false),
								new ShapeGuide("dy1", (byte) 0, -27273042329603L, -27273042329612L, (long) 200000, (boolean) false),
								new ShapeGuide("dx1", (byte) 0, -27273042329602L, (long) 73490, (long) 200000, (boolean) false),
								new ShapeGuide("y1", (byte) 1, -27273042329607L, (long) 0, -27273042329613L, (boolean) false),
								new ShapeGuide("y2", (byte) 1, -27273042329607L, -27273042329613L, (long) 0, (boolean) false),
								new ShapeGuide("x1", (byte) 1, -27273042329606L, (long) 0, -27273042329614L, (boolean) false),
								new ShapeGuide("x2", (byte) 1, -27273042329606L, -27273042329614L, (long) 0, (boolean) false),
								new ShapeGuide("cd4", (byte) 0, -27273042329601L, (long) 1, (long) 4, (boolean) true),
								new ShapeGuide("cd2", (byte) 0, -27273042329601L, (long) 1, (long) 2, (boolean) true),
								new ShapeGuide("3cd4", (byte) 0, -27273042329601L, (long) 3, (long) 4, (boolean) true),
						},
						new AngleGuide[]
						{
								new AngleGuide(-27273042329618L, -27273042329607L, (long) 0),
								new AngleGuide(-27273042329606L, -27273042329616L, -27273042329619L),
								new AngleGuide(-27273042329617L, -27273042329607L, -27273042329620L),
								new AngleGuide(-27273042329606L, -27273042329615L, -27273042329621L),
						},
						new PathDescriptor[]
						{
								new PathDescriptor((boolean) false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, (long) 0, (long) 100000, -27273042329608L, -27273042329615L),
						},
						new SvgPathData[]
						{
								new SvgPathData(
												new byte[]{1, 2, 2, 2, 0},
												new long[]
												{
														-27273042329617L, -27273042329615L, -27273042329618L, -27273042329615L,
														-27273042329618L, -27273042329616L, -27273042329617L, -27273042329616L,
												},
												(long) 0,
												(long) 0,
												(byte) 1,
												(boolean) true,
												(boolean) true),
						},
						new ShapeConnectionSite(-27273042329617L, -27273042329615L),
						new ShapeConnectionSite(-27273042329618L, -27273042329616L));
	}
}
