/*
 * Defines four inter-prediction mode constants numbered 0 to 3 and registers their names with the
 * enum base, so each number can be looked up by name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class InterMode extends EnumBase {
    public static final int ZERO = 0;
    public static final int NEAREST = 1;
    public static final int NEAR = 2;
    public static final int SPLITMV = 3;

    private InterMode() {
    }

    static {
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(InterMode.class, Integer.class);
            addConstant("Zero", 0L);
            addConstant("Nearest", 1L);
            addConstant("Near", 2L);
            // Registered as Splitmv to match the SPLITMV field; each number here must equal its
            // int field above.
            addConstant("Splitmv", 3L);
        }
    }
}
