/*
 * Builds one fixed shape geometry as a FormulaNode tree. One adjust value, eight named guides, six
 * angle guides, one path descriptor, one path and two connection sites go together into the
 * FormulaNode constructor. Each call allocates new arrays and nodes.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Shape geometry built from guide formulas, path descriptors and path data.
 */
class AltFormatTable {
    public static FormulaNode createAltTable() {
        // The only adjust value is named "adj" and starts at 50000.
        AdjustValue[] adjValues = new AdjustValue[]{
            new AdjustValue("adj", 50000L)
        };

        // The first four guides pass false as their last argument. The last four, wd2, 3cd4, cd2
        // and cd4, pass true and carry the constant pairs 1 and 2, 3 and 4, 1 and 2, and 1 and 4.
        ShapeGuide[] guides = {
            new ShapeGuide("a", (byte) 11, 0L, 27273042316901L, 100000L, false),
            new ShapeGuide("x1", (byte) 0, -27273042329602L, -27273042329612L, 200000L, false),
            new ShapeGuide("x2", (byte) 0, -27273042329602L, -27273042329612L, 100000L, false),
            new ShapeGuide("x3", (byte) 1, -27273042329613L, -27273042329616L, 0L, false),
            new ShapeGuide("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
            new ShapeGuide("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
            new ShapeGuide("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
            new ShapeGuide("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
        };

        AngleGuide[] angleGuides = {
            new AngleGuide(-27273042329614L, -27273042329609L, -27273042329617L),
            new AngleGuide(-27273042329613L, -27273042329607L, -27273042329618L),
            new AngleGuide(-27273042329608L, -27273042329611L, -27273042329619L),
            new AngleGuide(-27273042329614L, -27273042329611L, -27273042329619L),
            new AngleGuide(-27273042329610L, -27273042329611L, -27273042329619L),
            new AngleGuide(-27273042329615L, -27273042329607L, 0L)
        };

        // The single descriptor passes Long.MAX_VALUE in three consecutive slots between its
        // constants and its two trailing negative values.
        PathDescriptor[] pathDescriptors = {
            new PathDescriptor(false, 27273042316901L, 0L, 100000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                    -27273042329614L, -27273042329609L)
        };

        // Each non-zero command byte pairs with two entries of the value array, and 0 pairs with
        // none. Here the bytes 1, 2 and 2 match the six values.
        SvgPathData[] paths = {
            new SvgPathData(
                new byte[]{1, 2, 2, 0},
                new long[]{
                    -27273042329608L, -27273042329611L, -27273042329614L, -27273042329609L, -27273042329610L,
                    -27273042329611L
                },
                0L, 0L, (byte) 1, true, true)
        };

        FormulaNode root = new FormulaNode(
            adjValues, guides, angleGuides, pathDescriptors, paths,
            new ShapeConnectionSite(-27273042329613L, -27273042329607L),
            new ShapeConnectionSite(-27273042329615L, -27273042329611L));

        return root;
    }
}
