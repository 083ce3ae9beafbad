package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes2;

/**
 * Determines the types of joins that can be used to connect consecutive line segments in the rendered path. 
 */
public final class LineJoin extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * Specifies a bevel join.
     */
    public static final int BEVEL = 2;

    static {
        // Registration runs in the static initializer and uses constants declared further down.
        // Those are compile-time constants, so their values are already set here.
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register((new LineJoin.LineJoinRegistrar()));
    }

    private static final class LineJoinRegistrar extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {
        public LineJoinRegistrar() {
            super(LineJoin.class, Integer.class);
            // The registered names must stay in step with the int constants of this class.
            addConstant("Miter", MITER);
            addConstant("Round", ROUND);
            addConstant("Bevel", BEVEL);
        }
    }

    /**
     * Specifies a mitered join.
     */
    public static final int MITER = 0;

    /**
     * Specifies a round join.
     */
    public static final int ROUND = 1;

    private LineJoin() {
    }
}
