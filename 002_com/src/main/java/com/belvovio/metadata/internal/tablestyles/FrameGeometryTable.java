/*
 * Builds a new FormulaNode on every call from fixed literals. It passes an empty AdjustValue
 * array, six ShapeGuide rows, three AngleGuide rows, null in place of the PathDescriptor array,
 * one SvgPathData and two ShapeConnectionSite points.
 */
package com.belvovio.metadata.internal.tablestyles;

class FrameGeometryTable
{
	public static FormulaNode createFrameGeometry()
	{
		// Unlike the arc table, the SvgPathData operands here are only the small literals 0, 1 and
		// 2, and the two longs after the arrays are 2 and 2 rather than 0 and 0.
		return new FormulaNode(
				new AdjustValue[0],
				new ShapeGuide[]
				{
						new ShapeGuide("ir", (byte) 0, -27273042329602L, 3L, 4L, false),
						new ShapeGuide("ib", (byte) 0, -27273042329603L, 3L, 4L, false),
						new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
						new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
						new ShapeGuide("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
						new ShapeGuide("hd4", (byte) 0, -27273042329603L, 1L, 4L, true)
				},
				new AngleGuide[]
				{
						new AngleGuide(-27273042329606L, -27273042329609L, -27273042329614L),
						new AngleGuide(-27273042329606L, -27273042329607L, -27273042329614L),
						new AngleGuide(-27273042329606L, -27273042329611L, -27273042329615L)
				},
				null,
				new SvgPathData[]
				{
						new SvgPathData(new byte[] {1, 2, 2, 2, 2, 2, 0},
								new long[]
								{
										0L, 0L, 2L, 0L, 1L, 1L, 2L, 2L, 0L, 2L, 1L, 1L
								}, 2L, 2L, (byte) 1, true, true)
				},
				new ShapeConnectionSite
						(-27273042329616L, -27273042329617L), new ShapeConnectionSite(-27273042329612L,
						-27273042329613L));
	}
}
