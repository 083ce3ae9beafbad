/*
 * Builds a fixed shape-formula description. One static factory puts a FormulaNode together from
 * constant tables: adjust values, shape guides, angle guides, path descriptors, one path and two
 * connection sites. Nothing is computed here. Every operand is a literal handed straight to a
 * constructor, and each call returns a newly built node.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Holds no state; its only member is the factory below, so there is nothing to construct or
 * initialise first.
 */
class CalloutPresetGeometry
{
	/**
	 * Each shape guide takes a name, a byte operation code, three long operands and a boolean. The
	 * boolean is true only for wd3, hd3, cd4, cd2 and 3cd4, and false for the thirteen guides
	 * before them. The large long constants are passed through unchanged and are not interpreted
	 * in this class.
	 */
	public static FormulaNode createFormulas()
	{
		// Arguments in order: adj1 and adj2, both defaulting to 25000; eighteen shape guides; four
		// angle guides; and two path descriptors, each holding Long.MAX_VALUE in its fifth, sixth
		// and seventh slots. Then come one path with five command bytes and eight coordinate
		// values, and finally two connection sites.
		return new FormulaNode(
						new AdjustValue[]
						{
								new AdjustValue("adj1", (long) 25000),
								new AdjustValue("adj2", (long) 25000),
						},
						new ShapeGuide[]
						{
								new ShapeGuide("maxAdj", (byte) 0, (long) 50000, -27273042329602L, -27273042329604L, (boolean) false),
								new ShapeGuide("a1", (byte) 11, (long) 0, 27273042316901L, -27273042329612L, (boolean) false),
								new ShapeGuide("a2", (byte) 11, (long) 0, 27273042316902L, -27273042329612L, (boolean) false),
								new ShapeGuide("x1", (byte) 0, -27273042329604L, -27273042329613L, (long) 200000, (boolean) false),
								new ShapeGuide("x2", (byte) 0, -27273042329604L, -27273042329613L, (long) 100000, (boolean) false),
								new ShapeGuide("dx3", (byte) 0, -27273042329604L, -27273042329614L, (long) 100000, (boolean) false),
								new ShapeGuide("x3", (byte) 1, -27273042329610L, (long) 0, -27273042329617L, (boolean) false),
								new ShapeGuide("x4", (byte) 2, -27273042329610L, -27273042329618L, (long) 2, (boolean) false),
								new ShapeGuide("il", (byte) 0, -27273042329625L, -27273042329613L, -27273042329612L, (boolean) false),
								new ShapeGuide("adjm", (byte) 8, -27273042329613L, -27273042329614L, (long) 0, (boolean) false),
								new ShapeGuide("it", (byte) 0, -27273042329626L, -27273042329621L, -27273042329612L, (boolean) false),
								new ShapeGuide("irt", (byte) 0, -27273042329625L, -27273042329614L, -27273042329612L, (boolean) false),
								new ShapeGuide("ir", (byte) 1, -27273042329610L, (long) 0, -27273042329623L, (boolean) false),
								new ShapeGuide("wd3", (byte) 0, -27273042329602L, (long) 1, (long) 3, (boolean) true),
								new ShapeGuide("hd3", (byte) 0, -27273042329603L, (long) 1, (long) 3, (boolean) true),
								new ShapeGuide("cd4", (byte) 0, -27273042329601L, (long) 1, (long) 4, (boolean) true),
								new ShapeGuide("cd2", (byte) 0, -27273042329601L, (long) 1, (long) 2, (boolean) true),
								new ShapeGuide("3cd4", (byte) 0, -27273042329601L, (long) 3, (long) 4, (boolean) true),
						},
						new AngleGuide[]
						{
								new AngleGuide(-27273042329619L, -27273042329607L, (long) 0),
								new AngleGuide(-27273042329606L, -27273042329611L, -27273042329627L),
								new AngleGuide(-27273042329615L, -27273042329607L, -27273042329628L),
								new AngleGuide(-27273042329606L, -27273042329609L, -27273042329629L),
						},
						new PathDescriptor[]
						{
								new PathDescriptor((boolean) false, 27273042316901L, (long) 0, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L),
								new PathDescriptor((boolean) false, 27273042316902L, (long) 0, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329618L, -27273042329609L),
						},
						new SvgPathData[]
						{
								new SvgPathData(
												new byte[]{1, 2, 2, 2, 0},
												new long[]
												{
														-27273042329608L, -27273042329611L, -27273042329616L, -27273042329609L,
														-27273042329618L, -27273042329609L, -27273042329610L, -27273042329611L,
												},
												(long) 0,
												(long) 0,
												(byte) 1,
												(boolean) true,
												(boolean) true),
						},
						new ShapeConnectionSite(-27273042329620L, -27273042329622L),
						new ShapeConnectionSite(-27273042329624L, -27273042329611L));
	}
}
