/*
 * Builds one fixed FormulaNode from hard-coded tables: an empty adjustment list, three named
 * guides, four angle guides, a single path and two connection sites, with the fourth FormulaNode
 * argument left null. Each call allocates new arrays and objects, so separate calls share no
 * state.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Factory for creating the default guide template.
 */
class DefaultTemplateFactory {

    /**
     * Creates default guide template with standard parameters.
     *
     * @return FormulaNode with default configuration
     */
    public static FormulaNode createDefaultTemplate() {
        // An empty array is passed rather than null, so the template carries zero adjustments.
        FixedPointFormat[] adjustments = new FixedPointFormat[0];

        // The three guides share the same constant and differ only in their name and their numeric
        // pair: (3, 4), (1, 2) and (1, 4).
        ShapeGuide[] guides = new ShapeGuide[] {
            new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
            new ShapeGuide("cd2",  (byte) 0, -27273042329601L, 1L, 2L, true),
            new ShapeGuide("cd4",  (byte) 0, -27273042329601L, 1L, 4L, true)
        };

        AngleGuide[] angleGuides = new AngleGuide[] {
            new AngleGuide(-27273042329606L, -27273042329609L, -27273042329612L),
            new AngleGuide(-27273042329608L, -27273042329607L, -27273042329613L),
            new AngleGuide(-27273042329606L, -27273042329611L, -27273042329614L),
            new AngleGuide(-27273042329610L, -27273042329607L, 0L)
        };

        // The coordinate array holds four pairs, one for each of the first four command bytes.
        SvgPathData[] paths = new SvgPathData[] {
            new SvgPathData(
                new byte[]{1, 2, 2, 2, 0},
                new long[]{
                    -27273042329608L, -27273042329609L,
                    -27273042329610L, -27273042329609L,
                    -27273042329610L, -27273042329611L,
                    -27273042329608L, -27273042329611L
                },
                0L, 0L,
                (byte) 1,
                true,
                true
            )
        };

        // The two sites repeat the first and third coordinate pairs of the path above, so each one
        // sits on a path point.
        ShapeConnectionSite firstSite = new ShapeConnectionSite(-27273042329608L, -27273042329609L);
        ShapeConnectionSite secondSite = new ShapeConnectionSite(-27273042329610L, -27273042329611L);

        return new FormulaNode(adjustments, guides, angleGuides, null, paths, firstSite, secondSite);
    }
}
