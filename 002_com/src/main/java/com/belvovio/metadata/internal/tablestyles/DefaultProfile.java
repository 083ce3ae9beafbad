/*
 * Builds one fixed geometry description as a FormulaNode from literal tables passed to a single
 * constructor call: one adjust value named "adj" set to 12500, named shape guides, angle guides,
 * one path descriptor, six drawing paths and two connection sites. Many of the large negative
 * constants recur across the angle, path and connection tables. Each occurrence is a separate
 * literal, so editing one leaves the others unchanged. Nothing is cached or kept between calls,
 * and createDefault is the class's only method.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Holds no fields and is package-private, so only code in this package can reach the geometry
 * through createDefault.
 */
class DefaultProfile {

    // Creates the built-in shape geometry definition.
    public static FormulaNode createDefault() {
        // Each call allocates a new FormulaNode and new arrays, so separate callers never share
        // one instance. Of the seven shape guides, "cd4", "cd2" and "3cd4" reuse one first operand
        // with ratios 1/4, 1/2 and 3/4 and a true last flag, while the other four pass false. The
        // positive constant 27273042316901 appears in guide "a" and again as the path descriptor's
        // second argument. The last SvgPathData concatenates three command sequences and is the
        // only one whose first boolean is true. The connection sites are passed as two trailing
        // arguments.
        return new FormulaNode(new AdjustValue[] {
                    new AdjustValue("adj", 12500L)
                }
                , new ShapeGuide[] {
                    new ShapeGuide("a", (byte)11, 0L, 27273042316901L, 50000L, false),
                    new ShapeGuide("x1", (byte)0, -27273042329604L, -27273042329612L, 100000L, false),
                    new ShapeGuide("x2", (byte)1, -27273042329610L, 0L, -27273042329613L, false),
                    new ShapeGuide("y2", (byte)1, -27273042329611L, 0L, -27273042329613L, false),
                    new ShapeGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                    new ShapeGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                    new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
                }
                , new AngleGuide[] {
                    new AngleGuide(-27273042329610L, -27273042329607L, 0L),
                    new AngleGuide(-27273042329614L, -27273042329607L, 0L),
                    new AngleGuide(-27273042329606L, -27273042329611L, -27273042329616L),
                    new AngleGuide(-27273042329606L, -27273042329615L, -27273042329616L),
                    new AngleGuide(-27273042329608L, -27273042329607L, -27273042329617L),
                    new AngleGuide(-27273042329613L, -27273042329607L, -27273042329617L),
                    new AngleGuide(-27273042329606L, -27273042329609L, -27273042329618L),
                    new AngleGuide(-27273042329606L, -27273042329613L, -27273042329618L)
                }
                , new PathDescriptor[] {
                    new PathDescriptor(false, 27273042316901L, 0L, 50000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L)
                }
                , new SvgPathData[] {
                    new SvgPathData(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329613L, -27273042329613L, -27273042329614L, -27273042329613L, -27273042329614L, -27273042329615L, -27273042329613L, -27273042329615L }, 0L, 0L, (byte)1, false, false),
                    new SvgPathData(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329614L, -27273042329613L, -27273042329613L, -27273042329613L }, 0L, 0L, (byte)3, false, false),
                    new SvgPathData(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329611L, -27273042329613L, -27273042329615L, -27273042329614L, -27273042329615L, -27273042329610L, -27273042329611L }, 0L, 0L, (byte)5, false, false),
                    new SvgPathData(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329608L, -27273042329609L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329615L, -27273042329608L, -27273042329611L }, 0L, 0L, (byte)2, false, false),
                    new SvgPathData(new byte[] { 1, 2, 2, 2, 0 }, new long[] { -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329614L, -27273042329615L, -27273042329614L, -27273042329613L }, 0L, 0L, (byte)4, false, false),
                    new SvgPathData(new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 2, 0, 1, 2, 1, 2, 1, 2, 1, 2 }, new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329613L, -27273042329613L, -27273042329614L, -27273042329613L, -27273042329614L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329608L, -27273042329609L, -27273042329613L, -27273042329613L, -27273042329608L, -27273042329611L, -27273042329613L, -27273042329615L, -27273042329610L, -27273042329609L, -27273042329614L, -27273042329613L, -27273042329610L, -27273042329611L, -27273042329614L, -27273042329615L }, 0L, 0L, (byte)0, true, false)
                }
                , new ShapeConnectionSite(-27273042329613L, -27273042329613L), new ShapeConnectionSite(-27273042329614L, -27273042329615L)
        );
    }

}
