/*
 * Declares the license type constants 0, 1 and 2, and registers them by name with EnumBase when
 * the class is initialised.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class LicenseType extends EnumBase {

    static {
        // Compile-time int constants are inlined by the compiler, so reading them alone does not
        // run this registration.
        register(new LicenseTypeRegistration());
    }

    public static final int NO_VENTURE = 0;
    public static final int EVALUATION = 1;
    public static final int LICENSED = 2;

    private LicenseType() {
    }

    /**
     * The names and values registered here must stay in step with the int constants above.
     */
    private static final class LicenseTypeRegistration extends EnumTypeBuilder {
        LicenseTypeRegistration() {
            super(LicenseType.class, Integer.class);
            addConstant("NoVenture", 0L);
            addConstant("Evaluation", 1L);
            addConstant("Licensed", 2L);
        }
    }
}
