/*
 * Integer codes for why an operation failed, named through the Enum registry; OperationBase.run
 * stores outOfMemoryError or systemError, and none is the default.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.operations;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Kind of failure.
 */
public final class FailureKind extends Enum {

    public static final int none = 0;

    public static final int outOfMemoryError = 1;

    public static final int systemError = 2;

    static {
        // The registered values must match the int constants above.
        register(new Enum.SimpleEnum(FailureKind.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("OutOfMemoryError", 1L);
                addConstant("SystemError", 2L);
            }
        });
    }

    private FailureKind() {
    }
}
