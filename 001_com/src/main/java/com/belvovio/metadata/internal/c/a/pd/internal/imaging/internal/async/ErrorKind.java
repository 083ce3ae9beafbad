/*
 * Integer error codes for operations, registered by name with EnumBase when the class is
 * initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.async;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class ErrorKind extends EnumBase {
    private ErrorKind() {
    }

    /**
     * None is the starting code; AsyncOperation.run() sets OutOfMemoryError for that error and
     * SystemError for any other throwable.
     */
    public static final int None = 0;
    public static final int OutOfMemoryError = 1;
    public static final int SystemError = 2;


    static {
        EnumBase.register(new ErrorKindBuilder());
    }

    private static final class ErrorKindBuilder extends EnumTypeBuilder {
        ErrorKindBuilder() {
            super(ErrorKind.class, Integer.class);

            addConstant("None", None);
            addConstant("OutOfMemoryError", OutOfMemoryError);
            addConstant("SystemError", SystemError);
        }
    }
}
