/*
 * Integer states of an operation, registered by name with EnumBase when the class is initialized;
 * the private constructor leaves only the constants in use.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class OperationStatus extends EnumBase {
    private OperationStatus() {
    }

    /**
     * AsyncOperation starts at Postponed, sets InProgress in run(), then Finished after execute()
     * returns, or Failed after a throw or a fail() call.
     */
    public static final int Postponed = 0;

    public static final int InProgress = 1;

    public static final int Finished = 2;

    public static final int Failed = 3;


    static {
        EnumBase.register(new OperationStatusBuilder());
    }

    private static final class OperationStatusBuilder extends EnumTypeBuilder {
        OperationStatusBuilder() {
            super(OperationStatus.class, Integer.class);
            addConstant("Postponed", Postponed);
            addConstant("InProgress", InProgress);
            addConstant("Finished", Finished);
            addConstant("Failed", Failed);
        }
    }
}
