/*
 * Builds a fixed formula description for a shape through one static factory. It has two adjustable
 * values: adj1, defaulting to 16667, and adj2, defaulting to 0. Each call returns a newly built
 * node whose operands are all literals, passed through uninterpreted.
 */
package com.belvovio.metadata.internal.tablestyles;

class SnipRoundPresetGeometry
{
	/**
	 * There are sixteen shape guides. The thirteen from a1 to ib carry a false flag; cd4, cd2 and
	 * 3cd4 carry true.
	 */
	public static FormulaNode createFormulas()
	{
		// Both path descriptors take the literal 50000 in their fourth slot and Long.MAX_VALUE in
		// their fifth through seventh. The single path has nine command bytes, a 1, seven 2s and a
		// closing 0, and sixteen coordinate values. Two connection sites follow.
		return new FormulaNode(
						new AdjustValue[]
						{
								new AdjustValue("adj1", (long) 16667),
								new AdjustValue("adj2", (long) 0),
						},
						new ShapeGuide[]
						{
								new ShapeGuide("a1", (byte) 11, (long) 0, 27273042316901L, (long) 50000, (boolean) false),
								new ShapeGuide("a2", (byte) 11, (long) 0, 27273042316902L, (long) 50000, (boolean) false),
								new ShapeGuide("tx1", (byte) 0, -27273042329604L, -27273042329612L, (long) 100000, (boolean) false),
								new ShapeGuide("tx2", (byte) 1, -27273042329610L, (long) 0, -27273042329614L, (boolean) false),
								new ShapeGuide("bx1", (byte) 0, -27273042329604L, -27273042329613L, (long) 100000, (boolean) false),
								new ShapeGuide("bx2", (byte) 1, -27273042329610L, (long) 0, -27273042329616L, (boolean) false),
								new ShapeGuide("by1", (byte) 1, -27273042329611L, (long) 0, -27273042329616L, (boolean) false),
								new ShapeGuide("d", (byte) 1, -27273042329614L, (long) 0, -27273042329616L, (boolean) false),
								new ShapeGuide("dx", (byte) 3, -27273042329619L, -27273042329614L, -27273042329616L, (boolean) false),
								new ShapeGuide("il", (byte) 0, -27273042329620L, (long) 1, (long) 2, (boolean) false),
								new ShapeGuide("ir", (byte) 1, -27273042329610L, (long) 0, -27273042329621L, (boolean) false),
								new ShapeGuide("it", (byte) 0, -27273042329614L, (long) 1, (long) 2, (boolean) false),
								new ShapeGuide("ib", (byte) 2, -27273042329618L, -27273042329611L, (long) 2, (boolean) false),
								new ShapeGuide("cd4", (byte) 0, -27273042329601L, (long) 1, (long) 4, (boolean) true),
								new ShapeGuide("cd2", (byte) 0, -27273042329601L, (long) 1, (long) 2, (boolean) true),
								new ShapeGuide("3cd4", (byte) 0, -27273042329601L, (long) 3, (long) 4, (boolean) true),
						},
						new AngleGuide[]
						{
								new AngleGuide(-27273042329610L, -27273042329607L, (long) 0),
								new AngleGuide(-27273042329606L, -27273042329611L, -27273042329625L),
								new AngleGuide(-27273042329608L, -27273042329607L, -27273042329626L),
								new AngleGuide(-27273042329606L, -27273042329609L, -27273042329627L),
						},
						new PathDescriptor[]
						{
								new PathDescriptor((boolean) false, 27273042316901L, (long) 0, (long) 50000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329615L, -27273042329609L),
								new PathDescriptor((boolean) false, 27273042316902L, (long) 0, (long) 50000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329611L),
						},
						new SvgPathData[]
						{
								new SvgPathData(
												new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 0},
												new long[]
												{
														-27273042329614L, -27273042329609L, -27273042329615L, -27273042329609L,
														-27273042329610L, -27273042329614L, -27273042329610L, -27273042329618L,
														-27273042329617L, -27273042329611L, -27273042329616L, -27273042329611L,
														-27273042329608L, -27273042329618L, -27273042329608L, -27273042329614L,
												},
												(long) 0,
												(long) 0,
												(byte) 1,
												(boolean) true,
												(boolean) true),
						},
						new ShapeConnectionSite(-27273042329621L, -27273042329623L),
						new ShapeConnectionSite(-27273042329622L, -27273042329624L));
	}
}
