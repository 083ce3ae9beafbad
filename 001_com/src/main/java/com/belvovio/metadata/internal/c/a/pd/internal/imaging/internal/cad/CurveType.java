package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

/**
 * Represents the curve type.
 */
public final class CurveType extends com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * The line curve type.
     */
    public static final short line = 1;

    /**
     * The circle curve type.
     */
    public static final short circle = 2;

    /**
     * The ellipse curve type.
     */
    public static final short ellipse = 3;

    /**
     * The spline curve type.
     */
    public static final short spline = 4;

    /**
     * The private constructor.
     */
    private CurveType() {
    }

    /**
     * CurveType registrar.
     */
    private static final class CurveTypeRegistrar extends EnumTypeBuilder {
        /**
         * Registered as Short.class because the fields are short; the other enums here use int.
         */
        public CurveTypeRegistrar() {
            super(CurveType.class, Short.class);
            addConstant("Line", 1L);
            addConstant("Circle", 2L);
            addConstant("Ellipse", 3L);
            // Values start at 1; 0 has no registered name in this enum.
            addConstant("Spline", 4L);
        }
    }

    static {
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.register(new CurveTypeRegistrar());
    }
}
