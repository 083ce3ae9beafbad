/*
 * presetDefinition builds one fixed shape definition as a FormulaNode made only from literal
 * tables. Those tables hold three named adjust values with defaults, forty-six named guides, five
 * angle guides, three path descriptors, three paths and two connection sites. Nothing is computed
 * here. Every call constructs a fresh set of objects from the same literals, so changes a caller
 * makes to one result cannot reach another caller's result.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Has no state and no instance members; its single static factory is the only entry point.
 */
class PresetShapeDefinitions5 {
    /**
     * Arguments reach the FormulaNode constructor in a fixed order: adjust values, guides, angle
     * guides, path descriptors, paths, then the two connection sites. Reordering any array changes
     * what the constructor receives in that slot. Each guide passes a name, a byte, three long
     * operands and a flag; only the last four guides, wd2, cd4, 3cd4 and cd2, pass true for the
     * flag.
     */
    public static FormulaNode presetDefinition() {
        // The same long literals recur across the tables. For example, the positive values ending
        // in 901, 902 and 903 are an operand of guides a1, a2 and a3, and each also appears in one
        // path descriptor. The two connection sites reuse literals from the guides and paths. So
        // any edit to one entry should be checked against every other place its literal appears.
        // Of the three paths, only the third passes true for its first flag. Its command bytes
        // number eleven against thirty longs, while the first path has seven bytes and sixteen
        // longs.
        return new FormulaNode(new AdjustValue[]
                {
                        new AdjustValue("adj1", 25000L),
                        new AdjustValue("adj2", 50000L),
                        new AdjustValue("adj3", 25000L)
                },
                new ShapeGuide[]
                        {
                                new ShapeGuide("maxAdj2", (byte) 0, 50000, -27273042329602L, -27273042329604L, false),
                                new ShapeGuide("a2", (byte) 11, 0, 27273042316902L, -27273042329612L, false),
                                new ShapeGuide("a1", (byte) 11, 0, 27273042316901L, 100000, false),
                                new ShapeGuide("th", (byte) 0, -27273042329604L, -27273042329614L, 100000, false),
                                new ShapeGuide("aw", (byte) 0, -27273042329604L, -27273042329613L, 100000, false),
                                new ShapeGuide("q1", (byte) 2, -27273042329615L, -27273042329616L, 4, false),
                                new ShapeGuide("wR", (byte) 1, -27273042329654L, 0, -27273042329617L, false),
                                new ShapeGuide("q7", (byte) 0, -27273042329618L, 2, 1, false),
                                new ShapeGuide("q8", (byte) 0, -27273042329619L, -27273042329619L, 1, false),
                                new ShapeGuide("q9", (byte) 0, -27273042329615L, -27273042329615L, 1, false),
                                new ShapeGuide("q10", (byte) 1, -27273042329620L, 0, -27273042329621L, false),
                                new ShapeGuide("q11", (byte) 14, -27273042329622L, 0, 0, false),
                                new ShapeGuide("idy", (byte) 0, -27273042329623L, -27273042329603L, -27273042329619L, false),
                                new ShapeGuide("maxAdj3", (byte) 0, 100000, -27273042329624L, -27273042329604L, false),
                                new ShapeGuide("a3", (byte) 11, 0, 27273042316903L, -27273042329625L, false),
                                new ShapeGuide("ah", (byte) 0, -27273042329604L, -27273042329626L, 100000, false),
                                new ShapeGuide("x3", (byte) 1, -27273042329618L, -27273042329615L, 0, false),
                                new ShapeGuide("q2", (byte) 0, -27273042329603L, -27273042329603L, 1, false),
                                new ShapeGuide("q3", (byte) 0, -27273042329627L, -27273042329627L, 1, false),
                                new ShapeGuide("q4", (byte) 1, -27273042329629L, 0, -27273042329630L, false),
                                new ShapeGuide("q5", (byte) 14, -27273042329631L, 0, 0, false),
                                new ShapeGuide("dx", (byte) 0, -27273042329632L, -27273042329618L, -27273042329603L, false),
                                new ShapeGuide("x5", (byte) 1, -27273042329618L, -27273042329633L, 0, false),
                                new ShapeGuide("x7", (byte) 1, -27273042329628L, -27273042329633L, 0, false),
                                new ShapeGuide("q6", (byte) 1, -27273042329616L, 0, -27273042329615L, false),
                                new ShapeGuide("dh", (byte) 0, -27273042329636L, 1, 2, false),
                                new ShapeGuide("x4", (byte) 1, -27273042329634L, 0, -27273042329637L, false),
                                new ShapeGuide("x8", (byte) 1, -27273042329635L, -27273042329637L, 0, false),
                                new ShapeGuide("aw2", (byte) 0, -27273042329616L, 1, 2, false),
                                new ShapeGuide("x6", (byte) 1, -27273042329610L, 0, -27273042329640L, false),
                                new ShapeGuide("y1", (byte) 1, -27273042329609L, -27273042329627L, 0, false),
                                new ShapeGuide("swAng", (byte) 5, -27273042329627L, -27273042329633L, 0, false),
                                new ShapeGuide("mswAng", (byte) 1, 0, 0, -27273042329643L, false),
                                new ShapeGuide("iy", (byte) 1, -27273042329609L, -27273042329624L, 0, false),
                                new ShapeGuide("ix", (byte) 2, -27273042329618L, -27273042329628L, 2, false),
                                new ShapeGuide("q12", (byte) 0, -27273042329615L, 1, 2, false),
                                new ShapeGuide("dang2", (byte) 5, -27273042329624L, -27273042329647L, 0, false),
                                new ShapeGuide("swAng2", (byte) 1, -27273042329648L, 0, -27273042329643L, false),
                                new ShapeGuide("mswAng2", (byte) 1, 0, 0, -27273042329649L, false),
                                new ShapeGuide("stAng3", (byte) 1, -27273042329655L, 0, -27273042329643L, false),
                                new ShapeGuide("swAng3", (byte) 1, -27273042329643L, -27273042329648L, 0, false),
                                new ShapeGuide("stAng2", (byte) 1, -27273042329655L, 0, -27273042329648L, false),
                                new ShapeGuide("wd2", (byte) 0, -27273042329602L, 1, 2, true),
                                new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                                new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                                new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1, 2, true)
                        },
                new AngleGuide[]
                        {
                                new AngleGuide(-27273042329641L, -27273042329609L, -27273042329656L),
                                new AngleGuide(-27273042329638L, -27273042329642L, -27273042329656L),
                                new AngleGuide(-27273042329647L, -27273042329609L, -27273042329656L),
                                new AngleGuide(-27273042329646L, -27273042329611L, -27273042329655L),
                                new AngleGuide(-27273042329639L, -27273042329642L, 0),
                        },
                new PathDescriptor[]
                        {
                                new PathDescriptor(false, 27273042316901L, 0, -27273042329613L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329635L, -27273042329642L),
                                new PathDescriptor(false, 27273042316902L, 0, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329638L, -27273042329609L),
                                new PathDescriptor(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316903L, 0, -27273042329625L, -27273042329610L, -27273042329642L)
                        },
                new SvgPathData[]
                        {
                                new SvgPathData(
                                        new byte[] {1, 2, 2, 3, 3, 2, 0},
                                        new long[] {-27273042329641L, -27273042329609L, -27273042329639L, -27273042329642L, -27273042329635L, -27273042329642L, -27273042329618L, -27273042329603L,
                                                -27273042329651L, -27273042329652L, -27273042329618L, -27273042329603L, -27273042329653L, -27273042329649L, -27273042329638L, -27273042329642L},
                                        0, 0, (byte) 1, false, false),
                                new SvgPathData(
                                        new byte[] {1, 3, 2, 3, 0},
                                        new long[] {-27273042329618L, -27273042329611L, -27273042329618L, -27273042329603L, -27273042329655L, -27273042329655L, -27273042329615L, -27273042329609L,
                                                -27273042329618L, -27273042329603L, -27273042329657L, -5400000},
                                        0, 0, (byte) 5, false, false),
                                new SvgPathData(
                                        new byte[] {1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3},
                                        new long[] {-27273042329646L, -27273042329645L, -27273042329618L, -27273042329603L, -27273042329653L, -27273042329649L, -27273042329638L, -27273042329642L,
                                                -27273042329641L, -27273042329609L, -27273042329639L, -27273042329642L, -27273042329635L, -27273042329642L, -27273042329618L, -27273042329603L,
                                                -27273042329651L, -27273042329643L, -27273042329618L, -27273042329611L, -27273042329618L, -27273042329603L, -27273042329655L, -27273042329655L,
                                                -27273042329615L, -27273042329609L, -27273042329618L, -27273042329603L, -27273042329657L, -5400000},
                                        0, 0, (byte) 0, true, false)
                        },
                new ShapeConnectionSite(-27273042329608L, -27273042329609L),
                new ShapeConnectionSite(-27273042329610L, -27273042329611L)
        );
    }
}
