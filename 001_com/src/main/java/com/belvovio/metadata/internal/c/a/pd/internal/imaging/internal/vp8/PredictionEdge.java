/*
 * Defines three prediction edge constants numbered 0 to 2 and registers them with the enum base
 * under the names Top, Left and Topleft.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class PredictionEdge extends EnumBase {
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int TOPLEFT = 2;

    private PredictionEdge() {
    }

    static {
        // Registration runs once, in the static initializer, when the class is first initialized.
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(PredictionEdge.class, Integer.class);
            addConstant("Top", 0L);
            addConstant("Left", 1L);
            addConstant("Topleft", 2L);
        }
    }
}
