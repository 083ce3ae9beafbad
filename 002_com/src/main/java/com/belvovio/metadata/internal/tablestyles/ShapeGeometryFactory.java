/*
 * Builds a fixed shape geometry description as a new FormulaNode on each call. It holds one adjust
 * value named adj with default 16667, named guides, angle guides, one path descriptor, one path
 * and two connection sites.
 */
package com.belvovio.metadata.internal.tablestyles;

class ShapeGeometryFactory
{
	public static FormulaNode buildGeometry()
	{
		// The large long constants recur across guides, angle guides, path data and connection
		// sites, so changing one needs matching changes wherever it appears. Only the cd4, cd2 and
		// 3cd4 guides pass true as their last flag, and the path's six command bytes and ten long
		// values are passed as given.
		return new FormulaNode(new AdjustValue[]
				{
						new AdjustValue("adj", 16667)
				},
				new ShapeGuide[]
						{
								new ShapeGuide("a", (byte)11, 0, 27273042316901L, 50000, false),
								new ShapeGuide("dx1", (byte)0, -27273042329604L, -27273042329612L, 100000, false),
								new ShapeGuide("x1", (byte)1, -27273042329610L, 0, -27273042329613L, false),
								new ShapeGuide("it", (byte)0, -27273042329613L, 1, 2, false),
								new ShapeGuide("ir", (byte)2, -27273042329614L, -27273042329610L, 2, false),
								new ShapeGuide("cd4", (byte)0, -27273042329601L, 1, 4, true),
								new ShapeGuide("cd2", (byte)0, -27273042329601L, 1, 2, true),
								new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3, 4, true)
						},
				new AngleGuide[]
						{
								new AngleGuide(-27273042329610L, -27273042329607L, 0),
								new AngleGuide(-27273042329606L, -27273042329611L, -27273042329617L),
								new AngleGuide(-27273042329608L, -27273042329607L, -27273042329618L),
								new AngleGuide(-27273042329606L, -27273042329609L, -27273042329619L)
						},
				new PathDescriptor[]
						{
								new PathDescriptor(false, 27273042316901L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE,
										Long.MAX_VALUE, -27273042329614L, -27273042329609L)
						},
				new SvgPathData[]
						{
								new SvgPathData(new byte[] { 1, 2, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329609L, -27273042329614L, -27273042329609L, -27273042329610L, -27273042329613L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L}, 0, 0, (byte)1, true, true)
						},
				new ShapeConnectionSite(-27273042329608L, -27273042329615L), new ShapeConnectionSite(-27273042329616L, -27273042329611L)
		);
	}
}
