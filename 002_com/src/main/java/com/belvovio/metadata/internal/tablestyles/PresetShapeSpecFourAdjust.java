/*
 * Builds one fixed preset shape description as a FormulaNode from literal tables: four named
 * adjust values with defaults, a chain of named shape guides, four angle guides, four path
 * descriptors, one path and two connection sites. Nothing is computed here. The method only
 * constructs objects and passes them to the FormulaNode constructor, so how the shape behaves
 * depends on how that type evaluates the operands. The class keeps no state, and the method needs
 * no earlier call.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Package-private holder for a single static factory; each call builds new arrays and objects with
 * new, so no two callers share an instance.
 */
class PresetShapeSpecFourAdjust {
    /**
     * Defaults are 25000 for adj1 to adj3 and 48123 for adj4. Among the guides, only the last four
     * (hd2, 3cd4, cd2 and cd4) pass true as the trailing flag. Every other guide passes false, and
     * each one has an operation byte plus three operands.
     */
    public static FormulaNode createShapeSpec() {
        // The first two path descriptors hold Long.MAX_VALUE in their fifth to seventh arguments,
        // and the last two hold it in their second to fourth. The single path has 19 command bytes
        // (a leading 1, seventeen 2s and a closing 0) against 36 operands. That is 18 pairs, one
        // for each nonzero command, so editing one array without the other breaks that match. The
        // first connection site repeats the path's starting operand pair.
        return new FormulaNode(
                new AdjustValue[]{
                        new AdjustValue("adj1", 25000L),
                        new AdjustValue("adj2", 25000L),
                        new AdjustValue("adj3", 25000L),
                        new AdjustValue("adj4", 48123L)
                },
                new ShapeGuide[]{
                        new ShapeGuide("maxAdj2", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false),
                        new ShapeGuide("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
                        new ShapeGuide("maxAdj1", (byte) 0, -27273042329613L, 2L, 1L, false),
                        new ShapeGuide("a1", (byte) 11, 0L, 27273042316901L, -27273042329614L, false),
                        new ShapeGuide("maxAdj3", (byte) 0, 50000L, -27273042329603L, -27273042329604L, false),
                        new ShapeGuide("a3", (byte) 11, 0L, 27273042316903L, -27273042329616L, false),
                        new ShapeGuide("q2", (byte) 0, -27273042329617L, -27273042329604L, -27273042329632L, false),
                        new ShapeGuide("maxAdj4", (byte) 1, 100000L, 0L, -27273042329618L, false),
                        new ShapeGuide("a4", (byte) 11, 0L, 27273042316904L, -27273042329619L, false),
                        new ShapeGuide("dx1", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false),
                        new ShapeGuide("dx2", (byte) 0, -27273042329604L, -27273042329615L, 200000L, false),
                        new ShapeGuide("x1", (byte) 1, -27273042329606L, 0L, -27273042329621L, false),
                        new ShapeGuide("x2", (byte) 1, -27273042329606L, 0L, -27273042329622L, false),
                        new ShapeGuide("x3", (byte) 1, -27273042329606L, -27273042329622L, 0L, false),
                        new ShapeGuide("x4", (byte) 1, -27273042329606L, -27273042329621L, 0L, false),
                        new ShapeGuide("y1", (byte) 0, -27273042329604L, -27273042329617L, 100000L, false),
                        new ShapeGuide("y4", (byte) 1, -27273042329611L, 0L, -27273042329627L, false),
                        new ShapeGuide("dy2", (byte) 0, -27273042329603L, -27273042329620L, 200000L, false),
                        new ShapeGuide("y2", (byte) 1, -27273042329607L, 0L, -27273042329629L, false),
                        new ShapeGuide("y3", (byte) 1, -27273042329607L, -27273042329629L, 0L, false),
                        new ShapeGuide("hd2", (byte) 0, -27273042329603L, 1L, 2L, true),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new AngleGuide[]{
                        new AngleGuide(-27273042329606L, -27273042329609L, -27273042329633L),
                        new AngleGuide(-27273042329608L, -27273042329607L, -27273042329634L),
                        new AngleGuide(-27273042329606L, -27273042329611L, -27273042329635L),
                        new AngleGuide(-27273042329610L, -27273042329607L, 0L)
                },
                new PathDescriptor[]{
                        new PathDescriptor(false, 27273042316901L, 0L, -27273042329614L, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, -27273042329624L, -27273042329627L),
                        new PathDescriptor(false, 27273042316902L, 0L, -27273042329612L, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, -27273042329623L, -27273042329609L),
                        new PathDescriptor(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316903L, 0L, -27273042329616L, -27273042329610L, -27273042329627L),
                        new PathDescriptor(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316904L, 0L, -27273042329619L, -27273042329608L, -27273042329630L)
                },
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329608L, -27273042329630L, -27273042329624L, -27273042329630L, -27273042329624L, -27273042329627L,
                                        -27273042329623L, -27273042329627L, -27273042329606L, -27273042329609L, -27273042329626L, -27273042329627L,
                                        -27273042329625L, -27273042329627L, -27273042329625L, -27273042329630L, -27273042329610L, -27273042329630L,
                                        -27273042329610L, -27273042329631L, -27273042329625L, -27273042329631L, -27273042329625L, -27273042329628L,
                                        -27273042329626L, -27273042329628L, -27273042329606L, -27273042329611L, -27273042329623L, -27273042329628L,
                                        -27273042329624L, -27273042329628L, -27273042329624L, -27273042329631L, -27273042329608L, -27273042329631L
                                },
                                0L, 0L, (byte)1, true, true)
                },
                new ShapeConnectionSite(-27273042329608L, -27273042329630L),
                new ShapeConnectionSite(-27273042329610L, -27273042329631L)
        );
    }
}
