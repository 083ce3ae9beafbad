/*
 * Int codes 0 to 5 for line dash patterns, kept on a class that cannot be instantiated, whose
 * nested builder pairs each name with its value and is passed to EnumBase.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

public final class DashStyle extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase {

    public static final int Solid = 0;

    public static final int Dash = 1;

    public static final int Dot = 2;

    public static final int DashDot = 3;

    public static final int DashDotDot = 4;

    public static final int Custom = 5;

    private DashStyle() {
    }

    private static class DashStyleRegistrar extends EnumTypeBuilder {

        public DashStyleRegistrar() {
            super(DashStyle.class, Integer.class);
            addConstant("Solid", Solid);
            addConstant("Dash", Dash);
            addConstant("Dot", Dot);
            addConstant("DashDot", DashDot);
            addConstant("DashDotDot", DashDotDot);
            addConstant("Custom", Custom);
        }
    }

    static {
        // Runs once, when the class is initialized; reading the constants alone does not trigger
        // it, since compile-time constants are inlined at the use site.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new DashStyleRegistrar());
    }
}
