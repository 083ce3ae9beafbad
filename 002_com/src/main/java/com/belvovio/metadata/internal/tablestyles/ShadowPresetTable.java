/*
 * Builds one fixed shape formula description as a FormulaNode made entirely from literal tables.
 * The single static method creates the adjust values, the named shape guides, the angle guides,
 * the path descriptors, the path data and two connection sites. It passes them, in that order, to
 * one FormulaNode constructor call. No state is kept between calls: each call allocates a new node
 * and new arrays, so one caller's result is separate from the next call's.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Declares no fields and only a static factory, so callers use it without creating an instance.
 */
class ShadowPresetTable
{
	/**
	 * Rebuilds the whole table on every call, including all 39 shape guide objects, instead of
	 * returning a shared instance.
	 */
	public static FormulaNode createPresetTable()
	{
		// The node receives two adjust values, adj1 at 6250 and adj2 at 0, and 39 shape guides.
		// Each guide has a name, a byte operation code, three long operands and a flag that is
		// true only for cd4, cd2 and 3cd4. It also receives four angle guides of three operands
		// each and two path descriptors, each with a boolean followed by eight longs. One path has
		// seven command bytes ending in 0 and 28 operands, and two connection sites close the
		// list.
		return new FormulaNode(
			new AdjustValue[] {
				new AdjustValue("adj1", 6250L),
				new AdjustValue("adj2", 0L),
			},

			new ShapeGuide[] {
				new ShapeGuide("a1", (byte)11, 0L, 27273042316901L, 12500L, false),
				new ShapeGuide("a2", (byte)11, -10000L, 27273042316902L, 10000L, false),

				new ShapeGuide("y1", (byte)0, -27273042329603L, -27273042329612L, 100000L, false),
				new ShapeGuide("dy2", (byte)0, -27273042329614L, 10L, 3L, false),
				new ShapeGuide("y2", (byte)1, -27273042329614L, 0L, -27273042329615L, false),
				new ShapeGuide("y3", (byte)1, -27273042329614L, -27273042329615L, 0L, false),
				new ShapeGuide("y4", (byte)1, -27273042329611L, 0L, -27273042329614L, false),
				new ShapeGuide("y5", (byte)1, -27273042329618L, 0L, -27273042329615L, false),
				new ShapeGuide("y6", (byte)1, -27273042329618L, -27273042329615L, 0L, false),

				new ShapeGuide("dx1", (byte)0, -27273042329602L, -27273042329613L, 100000L, false),
				new ShapeGuide("of2", (byte)0, -27273042329602L, -27273042329613L, 50000L, false),
				new ShapeGuide("x1", (byte)4, -27273042329621L, 0L, 0L, false),
				new ShapeGuide("dx2", (byte)3, -27273042329622L, 0L, -27273042329622L, false),
				new ShapeGuide("x2", (byte)1, -27273042329608L, 0L, -27273042329624L, false),
				new ShapeGuide("dx8", (byte)3, -27273042329622L, -27273042329622L, 0L, false),
				new ShapeGuide("x8", (byte)1, -27273042329610L, 0L, -27273042329626L, false),
				new ShapeGuide("dx3", (byte)2, -27273042329624L, -27273042329627L, 6L, false),
				new ShapeGuide("x3", (byte)1, -27273042329625L, -27273042329628L, 0L, false),
				new ShapeGuide("dx4", (byte)2, -27273042329624L, -27273042329627L, 3L, false),
				new ShapeGuide("x4", (byte)1, -27273042329625L, -27273042329630L, 0L, false),
				new ShapeGuide("x5", (byte)2, -27273042329625L, -27273042329627L, 2L, false),
				new ShapeGuide("x6", (byte)1, -27273042329632L, -27273042329628L, 0L, false),
				new ShapeGuide("x7", (byte)2, -27273042329633L, -27273042329627L, 2L, false),
				new ShapeGuide("x9", (byte)1, -27273042329608L, -27273042329626L, 0L, false),
				new ShapeGuide("x15", (byte)1, -27273042329610L, -27273042329624L, 0L, false),

				new ShapeGuide("x10", (byte)1, -27273042329635L, -27273042329628L, 0L, false),
				new ShapeGuide("x11", (byte)1, -27273042329635L, -27273042329630L, 0L, false),
				new ShapeGuide("x12", (byte)2, -27273042329635L, -27273042329636L, 2L, false),
				new ShapeGuide("x13", (byte)1, -27273042329639L, -27273042329628L, 0L, false),
				new ShapeGuide("x14", (byte)2, -27273042329640L, -27273042329636L, 2L, false),

				new ShapeGuide("x16", (byte)1, -27273042329610L, 0L, -27273042329623L, false),

				new ShapeGuide("xAdj", (byte)1, -27273042329606L, -27273042329621L, 0L, false),
				new ShapeGuide("il", (byte)8, -27273042329625L, -27273042329635L, 0L, false),
				new ShapeGuide("ir", (byte)9, -27273042329627L, -27273042329636L, 0L, false),

				new ShapeGuide("it", (byte)0, -27273042329603L, -27273042329612L, 50000L, false),
				new ShapeGuide("ib", (byte)1, -27273042329611L, 0L, -27273042329646L, false),

				new ShapeGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
				new ShapeGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
				new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true),
			},

			new AngleGuide[] {
				new AngleGuide(-27273042329639L, -27273042329614L, -27273042329648L),
				new AngleGuide(-27273042329623L, -27273042329607L, -27273042329649L),
				new AngleGuide(-27273042329632L, -27273042329618L, -27273042329650L),
				new AngleGuide(-27273042329642L, -27273042329607L, 0L),
			},

			new PathDescriptor[] {
				new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 12500L,
					-27273042329608L, -27273042329614L),
				new PathDescriptor(false, 27273042316902L, -10000L, 10000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
					-27273042329643L, -27273042329611L),
			},

			new SvgPathData[] {
				new SvgPathData(
					new byte[] {
						1, 5, 5, 2, 5, 5, 0
					},
					new long[] {
						-27273042329625L, -27273042329614L,
						-27273042329629L, -27273042329616L,
						-27273042329631L, -27273042329617L,
						-27273042329632L, -27273042329614L, -27273042329633L, -27273042329616L, -27273042329634L, -27273042329617L,
						-27273042329627L, -27273042329614L,
						-27273042329636L, -27273042329618L,
						-27273042329641L, -27273042329620L, -27273042329640L, -27273042329619L, -27273042329639L, -27273042329618L,
						-27273042329638L, -27273042329620L, -27273042329637L, -27273042329619L, -27273042329635L, -27273042329618L
					},
					0L, 0L, (byte)1, true, true
				),
			},

			new ShapeConnectionSite(-27273042329644L, -27273042329646L),
			new ShapeConnectionSite(-27273042329645L, -27273042329647L)
		);
	}
}
