/*
 * Holds one static factory that returns the fixed formula description of a preset shape as a
 * FormulaNode built only from literal tables. Nothing is computed here, and each call allocates
 * new arrays and a new node.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Has no state; the static create method is its only member.
 */
class PresetFormulas
{
	/**
	 * The node gets one adjust value named adj set to 8333, twelve named guides, three angle
	 * guides of three values each, one path descriptor, two path data entries and two connection
	 * sites. Each guide is a name followed by a byte code, three long values and a flag, and the
	 * last three guides (cd4, cd2 and 3cd4) are the only ones with the flag set. Both path data
	 * entries use the same twelve coordinate values. The first has the byte list 1, 3, 2, 3, 0 and
	 * ends with 1, false, false; the second has 1, 3, 2, 3 and ends with 0, true, true.
	 */
	public static FormulaNode create()
	{
		// Adjust values, guides, angle guides, paths, path data and the two handles of the preset shape.
		return new FormulaNode(
				new AdjustValue[] {
						new AdjustValue("adj", 8333L)
				},
				new ShapeGuide[] {
						new ShapeGuide("maxAdj", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
						new ShapeGuide("a", (byte) 11, 0L, 27273042316901L, -27273042329612L, false),
						new ShapeGuide("y1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
						new ShapeGuide("y2", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
						new ShapeGuide("dx1", (byte) 7, -27273042329602L, 2700000L, 0L, false),
						new ShapeGuide("dy1", (byte) 13, -27273042329614L, 2700000L, 0L, false),
						new ShapeGuide("il", (byte) 1, -27273042329610L, 0L, -27273042329616L, false),
						new ShapeGuide("it", (byte) 1, -27273042329614L, 0L, -27273042329617L, false),
						new ShapeGuide("ib", (byte) 1, -27273042329611L, -27273042329617L, -27273042329614L, false),
						new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
						new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
						new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
				},
				new AngleGuide[] {
						new AngleGuide(-27273042329610L, -27273042329609L, -27273042329621L),
						new AngleGuide(-27273042329608L, -27273042329607L, -27273042329622L),
						new AngleGuide(-27273042329610L, -27273042329611L, -27273042329623L)
				},
				new PathDescriptor[] {
						new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, -27273042329612L, -27273042329608L, -27273042329614L)
				},
				new SvgPathData[] {
						new SvgPathData(new byte[] {
								1, 3, 2, 3, 0
						}, new long[] {
								-27273042329610L, -27273042329611L,
								-27273042329602L, -27273042329614L,
								-27273042329621L, -27273042329621L,
								-27273042329608L, -27273042329614L,
								-27273042329602L, -27273042329614L,
								-27273042329622L, -27273042329621L
						}, 0L, 0L, (byte) 1, false, false),
						new SvgPathData(new byte[] {
								1, 3, 2, 3
						}, new long[] {
								-27273042329610L, -27273042329611L,
								-27273042329602L, -27273042329614L,
								-27273042329621L, -27273042329621L,
								-27273042329608L, -27273042329614L,
								-27273042329602L, -27273042329614L,
								-27273042329622L, -27273042329621L
						}, 0L, 0L, (byte) 0, true, true)
				},
				new ShapeConnectionSite(-27273042329618L, -27273042329619L),
				new ShapeConnectionSite(-27273042329610L, -27273042329620L));
	}
}
