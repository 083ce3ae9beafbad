/*
 * Builds a second fixed preset shape as one FormulaNode: a single adjust value "adj" defaulting to
 * 25000, eleven shape guides, six angle guides, one path descriptor, four paths and two connection
 * sites. Every value is a literal, and the factory only constructs new objects, so evaluation is
 * left entirely to FormulaNode and the parts it receives.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Package-private, with no fields and one static factory that returns a newly built tree on every
 * call.
 */
class PresetShapeSpecOneAdjust {
    /**
     * Guide "a" is the only one using operation byte 11, and y3 and x3 are the only ones using
     * byte 2, each with 2 as the third operand. The trailing flag is true only for 3cd4, cd2 and
     * cd4.
     */
    public static FormulaNode createShapeSpec() {
        // The first three paths share the command bytes 1,2,2,2,0 with eight operands (four pairs)
        // and differ in the fifth SvgPathData argument: 1, 5 and 3. The fourth path passes 0 there
        // and is the only one whose first flag is true. Its commands form three runs, each opening
        // with a 1, over 22 operands, which is eleven pairs for its eleven nonzero commands. The
        // path descriptor fills arguments two to four with Long.MAX_VALUE. The first connection
        // site repeats the first path's starting pair.
        return new FormulaNode(
                new AdjustValue[]{
                        new AdjustValue("adj", 25000L)
                },
                new ShapeGuide[]{
                        new ShapeGuide("a", (byte) 11, 0L, 27273042316901L, 100000L, false),
                        new ShapeGuide("y1", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                        new ShapeGuide("y4", (byte) 1, -27273042329611L, 0L, -27273042329613L, false),
                        new ShapeGuide("y2", (byte) 0, -27273042329614L, 1L, 2L, false),
                        new ShapeGuide("y3", (byte) 2, -27273042329613L, -27273042329611L, 2L, false),
                        new ShapeGuide("x4", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                        new ShapeGuide("x2", (byte) 0, -27273042329617L, 1L, 2L, false),
                        new ShapeGuide("x3", (byte) 2, -27273042329613L, -27273042329610L, 2L, false),
                        new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                        new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                        new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
                },
                new AngleGuide[]{
                        new AngleGuide(-27273042329619L, -27273042329609L, -27273042329620L),
                        new AngleGuide(-27273042329618L, -27273042329613L, -27273042329620L),
                        new AngleGuide(-27273042329608L, -27273042329616L, -27273042329621L),
                        new AngleGuide(-27273042329618L, -27273042329611L, -27273042329622L),
                        new AngleGuide(-27273042329617L, -27273042329616L, 0L),
                        new AngleGuide(-27273042329610L, -27273042329615L, 0L)
                },
                new PathDescriptor[]{
                        new PathDescriptor(false, 9223372036854775807L, 9223372036854775807L, 9223372036854775807L, 27273042316901L, 0L, 100000L, -27273042329608L, -27273042329613L)
                },
                new SvgPathData[]{
                        new SvgPathData(
                                new byte[]{1, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329608L, -27273042329613L, -27273042329617L, -27273042329613L, -27273042329617L, -27273042329611L,
                                        -27273042329608L, -27273042329611L
                                },
                                0L, 0L, (byte)1, false, false
                        ),
                        new SvgPathData(
                                new byte[]{1, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329617L, -27273042329613L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329614L,
                                        -27273042329617L, -27273042329611L
                                },
                                0L, 0L, (byte)5, false, false
                        ),
                        new SvgPathData(
                                new byte[]{1, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329608L, -27273042329613L, -27273042329613L, -27273042329609L, -27273042329610L, -27273042329609L,
                                        -27273042329617L, -27273042329613L
                                },
                                0L, 0L, (byte)3, false, false
                        ),
                        new SvgPathData(
                                new byte[]{1, 2, 2, 2, 2, 2, 0, 1, 2, 2, 1, 2},
                                new long[]{
                                        -27273042329608L, -27273042329613L, -27273042329613L, -27273042329609L, -27273042329610L, -27273042329609L,
                                        -27273042329610L, -27273042329614L, -27273042329617L, -27273042329611L, -27273042329608L, -27273042329611L,
                                        -27273042329608L, -27273042329613L, -27273042329617L, -27273042329613L, -27273042329610L, -27273042329609L,
                                        -27273042329617L, -27273042329613L, -27273042329617L, -27273042329611L
                                },
                                0L, 0L, (byte)0, true, false
                        )
                },
                new ShapeConnectionSite(-27273042329608L, -27273042329613L),
                new ShapeConnectionSite(-27273042329617L, -27273042329611L)
        );
    }
}
