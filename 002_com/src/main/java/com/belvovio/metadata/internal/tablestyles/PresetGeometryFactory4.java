/*
 * Builds one fixed preset shape geometry as a FormulaNode. It has one adjust value named adj1 that
 * defaults to 50000, five named guides, one path descriptor, and one path made of three command
 * bytes and fourteen values. It also has two connection sites, and the argument between the guides
 * and the path descriptors is passed as null. Each call constructs a new node, so a caller can
 * change the result without affecting later calls.
 */
package com.belvovio.metadata.internal.tablestyles;

class PresetGeometryFactory4 {
    public static FormulaNode createPresetGeometry() {
        final FormulaNode preset = new FormulaNode(new AdjustValue[] {
                new AdjustValue("adj1", 50000L)
        }, new ShapeGuide[] {
                new ShapeGuide("x2", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
                new ShapeGuide("x1", (byte) 2, -27273042329608L, -27273042329612L, 2L, false),
                new ShapeGuide("x3", (byte) 2, -27273042329610L, -27273042329612L, 2L, false),
                new ShapeGuide("y3", (byte) 0, -27273042329603L, 3L, 4L, false),
                new ShapeGuide("hd4", (byte) 0, -27273042329603L, 1L, 4L, true)
        }, null, new PathDescriptor[] {
                new PathDescriptor(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329612L, -27273042329607L)
        }, new SvgPathData[] {
                new SvgPathData(new byte[] {
                        (byte) 1, (byte) 5, (byte) 5
                }, new long[] {
                        -27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329612L, -27273042329616L,
                        -27273042329612L, -27273042329607L, -27273042329612L, -27273042329615L, -27273042329614L, -27273042329611L,
                        -27273042329610L, -27273042329611L
                }, 0L, 0L, (byte) 0, true, true)
        }, new ShapeConnectionSite(-27273042329608L, -27273042329609L), new ShapeConnectionSite(-27273042329610L, -27273042329611L));

        return preset;
    }
}
