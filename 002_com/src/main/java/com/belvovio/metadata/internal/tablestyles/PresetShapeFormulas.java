/*
 * Returns a newly built FormulaNode for one preset shape geometry. The node has two adjust values,
 * fourteen named guides, four angle guides, two path descriptors, one path and two connection
 * sites. Every call constructs new arrays and objects, so results from separate calls share none
 * of them.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetShapeFormulas {
    public static FormulaNode create() {
        // Both adjust values, adj1 and adj2, start at 50000.
        return new FormulaNode(new AdjustValue[]
                {
                        new AdjustValue("adj1", 50000L),
                        new AdjustValue("adj2", 50000L)
                }, new ShapeGuide[]
                {
                        new ShapeGuide("maxAdj2", (byte) 0, 100000L, -27273042329603L, -27273042329604L, false),
                        new ShapeGuide("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
                        new ShapeGuide("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new ShapeGuide("dy2", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new ShapeGuide("y2", (byte) 1, -27273042329609L, -27273042329615L, 0L, false),
                        new ShapeGuide("dx1", (byte) 0, -27273042329602L, -27273042329613L, 200000L, false),
                        new ShapeGuide("x1", (byte) 1, -27273042329606L, 0L, -27273042329617L, false),
                        new ShapeGuide("x2", (byte) 1, -27273042329606L, -27273042329617L, 0L, false),
                        new ShapeGuide("dy1", (byte) 0, -27273042329618L, -27273042329615L, -27273042329622L, false),
                        new ShapeGuide("y1", (byte) 1, -27273042329616L, 0L, -27273042329620L, false),
                        new ShapeGuide("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                }, new AngleGuide[]
                {
                        new AngleGuide(-27273042329606L, -27273042329609L, -27273042329623L),
                        new AngleGuide(-27273042329608L, -27273042329616L, -27273042329624L),
                        new AngleGuide(-27273042329606L, -27273042329611L, -27273042329625L),
                        new AngleGuide(-27273042329610L, -27273042329616L, 0L)
                }, new PathDescriptor[]
                {
                        new PathDescriptor(false, 27273042316901L, 0L, 100000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329618L, -27273042329611L),
                        new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 0L, -27273042329612L, -27273042329608L, -27273042329616L)
                }, new SvgPathData[]
                {
                        new SvgPathData(new byte[]
                                {
                                        1, 2, 2, 2, 2, 2, 2, 0
                                }, new long[]
                                {
                                        -27273042329608L, -27273042329616L, -27273042329606L, -27273042329609L, -27273042329610L, -27273042329616L, -27273042329619L, -27273042329616L, -27273042329619L, -27273042329611L, -27273042329618L, -27273042329611L, -27273042329618L, -27273042329616L
                                }, 0L, 0L, (byte) 1, true, true)
                }, new ShapeConnectionSite(-27273042329618L, -27273042329621L), new ShapeConnectionSite(-27273042329619L, -27273042329611L));
    }
}
