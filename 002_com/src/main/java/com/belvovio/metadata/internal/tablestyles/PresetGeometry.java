/*
 * Builds one fixed geometry description as a new FormulaNode on every call. It holds three adjust
 * values that each default to 50000, six named shape guides, three path descriptors and a single
 * path. Two connection sites are also included. No input is read, so every result has the same
 * content.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * All numeric arguments are passed exactly as written; guide names and the adjust names adj1 to
 * adj3 are the labels the entries carry.
 */
class PresetGeometry {

    /**
     * The null fourth argument leaves that slot of the FormulaNode empty.
     */
    public static FormulaNode buildGeometry() {
        // The path's command array has six entries and its value array has twelve longs, two for
        // each command; both trailing true flags are passed as given.
        return new FormulaNode(
                new AdjustValue[]{new AdjustValue("adj1", 50000L), new AdjustValue("adj2", 50000L), new AdjustValue("adj3", 50000L)},
                new ShapeGuide[]{
                        new ShapeGuide("x1", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
                        new ShapeGuide("x3", (byte) 0, -27273042329602L, 27273042316903L, 100000L, false),
                        new ShapeGuide("x2", (byte) 2, -27273042329612L, -27273042329613L, 2L, false),
                        new ShapeGuide("y2", (byte) 0, -27273042329603L, 27273042316902L, 100000L, false),
                        new ShapeGuide("y1", (byte) 2, -27273042329609L, -27273042329615L, 2L, false),
                        new ShapeGuide("y3", (byte) 2, -27273042329611L, -27273042329615L, 2L, false)},
                null,
                new PathDescriptor[]{
                        new PathDescriptor(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                -27273042329612L, -27273042329616L),
                        new PathDescriptor(false, Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                27273042316902L, -2147483647L, 2147483647L, -27273042329614L, -27273042329615L),
                        new PathDescriptor(false, 27273042316903L, -2147483647L, 2147483647L, Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE, -27273042329613L, -27273042329617L),
                },
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{1, 2, 2, 2, 2, 2},
                                new long[]{-27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L,
                                        -27273042329612L, -27273042329615L, -27273042329613L, -27273042329615L,
                                        -27273042329613L, -27273042329611L, -27273042329610L, -27273042329611L},
                                0L, 0L, (byte) 0, true, true),
                },
                new ShapeConnectionSite(-27273042329608L, -27273042329609L),
                new ShapeConnectionSite(-27273042329610L, -27273042329611L)
        );
    }

}
