/*
 * Defines two int constants, 1 and 2. The static initializer passes a builder that pairs each
 * constant with a display name to register, and it runs once when the class is first initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ConstraintKind extends EnumBase {
    public static final int AT_LEAST = 1;
    public static final int EXACT = 2;

    static {
        register(new ConstraintKindRegistration());
    }

    private ConstraintKind() {}

    private static final class ConstraintKindRegistration extends EnumTypeBuilder {
        public ConstraintKindRegistration() {
            super(ConstraintKind.class, Integer.class);
            addConstant("AtLeast", AT_LEAST);
            addConstant("Exact", EXACT);
        }
    }
}
