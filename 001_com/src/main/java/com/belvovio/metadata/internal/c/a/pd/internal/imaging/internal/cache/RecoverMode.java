/*
 * Defines three recovery levels as int constants, registered with EnumBase under display names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class RecoverMode extends EnumBase {
    public static final int NONE = 0;
    public static final int CONSISTENT_RECOVER = 1;
    public static final int MAXIMAL_RECOVER = 2;

    private RecoverMode() {
    }

    static {
        register(new EnumBase.EnumTypeBuilder(RecoverMode.class, Integer.class) {
            {
                // The registered values are literals, so they must stay equal to NONE,
                // CONSISTENT_RECOVER and MAXIMAL_RECOVER.
                this.addConstant("None", 0L);
                this.addConstant("ConsistentRecover", 1L);
                this.addConstant("MaximalRecover", 2L);
            }
        });
    }
}
