/*
 * Three int recovery levels, from 0 for None to 2 for MaximalRecover, on a class that cannot be
 * instantiated, whose nested builder pairs each name with its value for EnumBase.register when the
 * class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class RecoveryMode extends EnumBase {

    public static final int None = 0;

    public static final int ConsistentRecover = 1;

    public static final int MaximalRecover = 2;

    private RecoveryMode() {
    }

    private static class RecoveryModeRegistrar extends EnumTypeBuilder {

        public RecoveryModeRegistrar() {
            super(RecoveryMode.class, Integer.class);
            addConstant("None", None);
            addConstant("ConsistentRecover", ConsistentRecover);
            addConstant("MaximalRecover", MaximalRecover);
        }
    }

    static {
        EnumBase.register(new RecoveryModeRegistrar());
    }
}
