/*
 * Defines int constants that select an ordinate axis, with Y as 0 and X as 1. The static
 * initializer passes a builder to register, which gives each constant a display name when the
 * class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class OrdinateAxis extends EnumBase {
    public static final int Y_ORDINATE = 0;
    public static final int X_ORDINATE = 1;

    static {
        register(new OrdinateAxisRegistration());
    }

    private OrdinateAxis() {}

    private static final class OrdinateAxisRegistration extends EnumTypeBuilder {
        public OrdinateAxisRegistration() {
            super(OrdinateAxis.class, Integer.class);
            addConstant("Yordinate", Y_ORDINATE);
            addConstant("Xordinate", X_ORDINATE);
        }
    }
}
