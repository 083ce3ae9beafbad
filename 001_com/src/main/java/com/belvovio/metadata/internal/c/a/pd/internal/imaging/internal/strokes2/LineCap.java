package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes2;

/**
 * Specifies the types of caps to use at the beginning of and end of a line. 
 */
public final class LineCap extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * Specifies a projecting square cap.
     */
    public static final int PROJECTING_SQUARE = 2;

    static {
        // Registration runs in the static initializer and uses constants declared further down.
        // Those are compile-time constants, so their values are already set here.
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register((new LineCap.LineCapRegistrar()));
    }

    private static final class LineCapRegistrar extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {
        public LineCapRegistrar() {
            super(LineCap.class, Integer.class);
            // The registered names must stay in step with the int constants of this class.
            addConstant("Butt", BUTT);
            addConstant("Round", ROUND);
            addConstant("ProjectingSquare", PROJECTING_SQUARE);
        }
    }

    /**
     * Specifies a flat line cap.
     */
    public static final int BUTT = 0;

    /**
     * Specifies a round cap.
     */
    public static final int ROUND = 1;

    private LineCap() {
    }
}
