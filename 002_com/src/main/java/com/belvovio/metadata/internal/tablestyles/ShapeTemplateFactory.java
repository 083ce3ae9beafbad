/*
 * Builds a fixed FormulaNode from literals: one adjust value, fourteen named guides, four angle
 * guides, one path descriptor, three path entries and two connection sites. Nothing depends on
 * input, and each call constructs every object anew.
 */
package com.belvovio.metadata.internal.tablestyles;

// Built-in preset shape geometry definition.
class ShapeTemplateFactory {

    public static FormulaNode buildShapeTemplate() {
        // The default 12500 is half of the 25000 that appears in guide a and in the path
        // descriptor.
        AdjustValue adj = new AdjustValue("adj", 12500L);

        // This is the only guide here with byte 11. Its three longs 0, 27273042316901 and 25000
        // reappear, in a different order, in the path descriptor, so a change to one should be
        // checked against the other.
        ShapeGuide a = new ShapeGuide("a", (byte)11, 0L, 27273042316901L, 25000L, false);
        ShapeGuide ch = new ShapeGuide("ch", (byte)0, -27273042329604L, -27273042329612L, 100000L, false);
        // ch2 and ch4 share their first argument and differ only in the 1,2 versus 1,4 pair.
        ShapeGuide ch2 = new ShapeGuide("ch2", (byte)0, -27273042329613L, 1L, 2L, false);
        ShapeGuide ch4 = new ShapeGuide("ch4", (byte)0, -27273042329613L, 1L, 4L, false);
        // x3 through y4 all use byte 1. x3 and x4 put the zero last, and x4 repeats one value in
        // both of its other slots.
        ShapeGuide x3 = new ShapeGuide("x3", (byte)1, -27273042329613L, -27273042329614L, 0L, false);
        ShapeGuide x4 = new ShapeGuide("x4", (byte)1, -27273042329613L, -27273042329613L, 0L, false);
        // x6, x7, x5, y3 and y4 put the zero in the middle. x6 and x7 share the first argument, as
        // do y3 and y4, while x7, x5 and y4 share the last.
        ShapeGuide x6 = new ShapeGuide("x6", (byte)1, -27273042329610L, 0L, -27273042329613L, false);
        ShapeGuide x7 = new ShapeGuide("x7", (byte)1, -27273042329610L, 0L, -27273042329614L, false);
        ShapeGuide x5 = new ShapeGuide("x5", (byte)1, -27273042329618L, 0L, -27273042329614L, false);
        ShapeGuide y3 = new ShapeGuide("y3", (byte)1, -27273042329611L, 0L, -27273042329613L, false);
        ShapeGuide y4 = new ShapeGuide("y4", (byte)1, -27273042329611L, 0L, -27273042329614L, false);
        // These three carry the same arguments as the same-named guides in
        // ConnectorTemplateFactory, and they are the only guides here whose final flag is true.
        ShapeGuide cd34 = new ShapeGuide("3cd4", (byte)0, -27273042329601L, 3L, 4L, true);
        ShapeGuide cd4 = new ShapeGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true);
        ShapeGuide cd2 = new ShapeGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true);

        // Guides are listed in declaration order, which puts x5 after x7. The second angle guide
        // ends in 0, and three path-descriptor slots are Long.MAX_VALUE. In each path entry, bytes
        // 1 and 2 take two values, 3 takes four and 0 takes none, giving 44, 20 and 60 values.
        // Adding or removing a command byte means changing the value array to match.
        FormulaNode templateRoot = new FormulaNode(
            new AdjustValue[] { adj },
            new ShapeGuide[] { a, ch, ch2, ch4, x3, x4, x6, x7, x5, y3, y4, cd34, cd4, cd2 },
            new AngleGuide[] {
                new AngleGuide(-27273042329606L, -27273042329609L, -27273042329623L),
                new AngleGuide(-27273042329613L, -27273042329607L, 0),
                new AngleGuide(-27273042329606L, -27273042329611L, -27273042329624L),
                new AngleGuide(-27273042329618L, -27273042329607L, -27273042329625L)
            },
            new PathDescriptor[] {
                new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    27273042316901L, 0L,
                    25000L, -27273042329608L, -27273042329613L)
            },
            new SvgPathData[] {
                new SvgPathData(
                    new byte[] { 1, 3, 2, 3, 2, 2, 3, 2, 3, 2, 2, 3, 0, 1, 3, 3, 0 },
                    new long[] {
                        -27273042329614L, -27273042329611L, -27273042329614L, -27273042329614L,
                        -27273042329624L, -5400000L, -27273042329614L, -27273042329622L,
                        -27273042329615L, -27273042329615L, -27273042329624L, -10800000L,
                        -27273042329613L, -27273042329621L, -27273042329613L, -27273042329614L,
                        -27273042329614L, -27273042329614L, -27273042329625L, -27273042329624L,
                        -27273042329619L, -27273042329609L, -27273042329614L, -27273042329614L,
                        -27273042329623L, -27273042329625L, -27273042329618L, -27273042329613L,
                        -27273042329618L, -27273042329622L, -27273042329614L, -27273042329614L,
                        0L, -27273042329624L, -27273042329617L, -27273042329614L,
                        -27273042329614L, -27273042329614L, 0L, -27273042329624L,
                        -27273042329615L, -27273042329615L, -27273042329624L, -27273042329625L
                    },
                    0L, 0L, (byte)1, false, false),
                new SvgPathData(
                    new byte[] { 1, 3, 3, 0, 1, 3, 3, 0 },
                    new long[] {
                        -27273042329617L, -27273042329614L, -27273042329614L, -27273042329614L,
                        0L, -27273042329624L, -27273042329615L, -27273042329615L,
                        -27273042329624L, -27273042329625L, -27273042329613L, -27273042329622L,
                        -27273042329614L, -27273042329614L, 0L, -27273042329623L,
                        -27273042329615L, -27273042329615L, -27273042329623L, -27273042329625L
                    },
                    0L, 0L, (byte)5, false, false),
                new SvgPathData(
                    new byte[] {
                        1, 2, 3, 2, 3, 2, 2, 3,
                        2, 3, 0, 1, 3, 3, 2, 1,
                        2, 1, 3, 2, 1, 3, 2
                    },
                    new long[] {
                        -27273042329613L, -27273042329621L, -27273042329613L, -27273042329614L,
                        -27273042329614L, -27273042329614L, -27273042329625L, -27273042329624L,
                        -27273042329619L, -27273042329609L, -27273042329614L, -27273042329614L,
                        -27273042329623L, -27273042329625L, -27273042329618L, -27273042329613L,
                        -27273042329618L, -27273042329622L, -27273042329614L, -27273042329614L,
                        0L, -27273042329624L, -27273042329614L, -27273042329611L,
                        -27273042329614L, -27273042329614L, -27273042329624L, -27273042329625L,
                        -27273042329616L, -27273042329609L, -27273042329614L, -27273042329614L,
                        -27273042329623L, -27273042329625L, -27273042329615L, -27273042329615L,
                        -27273042329624L, -27273042329625L, -27273042329617L, -27273042329614L,
                        -27273042329618L, -27273042329613L, -27273042329616L, -27273042329613L,
                        -27273042329614L, -27273042329621L, -27273042329615L, -27273042329615L,
                        -27273042329623L, -27273042329625L, -27273042329613L, -27273042329622L,
                        -27273042329614L, -27273042329611L, -27273042329614L, -27273042329614L,
                        -27273042329624L, -5400000L, -27273042329613L, -27273042329621L
                    },
                    0L, 0L, (byte)0, true, false)
            },
            new ShapeConnectionSite(-27273042329613L, -27273042329613L),
            new ShapeConnectionSite(-27273042329618L, -27273042329622L));

        return templateRoot;
    }
}
