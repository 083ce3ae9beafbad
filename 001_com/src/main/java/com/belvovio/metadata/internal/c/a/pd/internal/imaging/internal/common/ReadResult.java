/*
 * Defines three integer outcomes for reading the next element: 0 for success, 1 for no more data
 * and 2 for failure. A static block registers a type descriptor that pairs each value with a
 * display name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Represents a value indicating result of reading next element.
 */
public final class ReadResult extends EnumBase {
    /**
     * Success.
     */
    public static final int SUCCESS = 0;
    /**
     * No more data is available.
     */
    public static final int NO_MORE_DATA = 1;
    /**
     * Failed.
     */
    public static final int FAILED = 2;

    static {
        // Runs once, when the class is initialized, so the names exist before any lookup through
        // EnumBase.
        EnumBase.register(new ReadResult.ReadResultType());
    }

    private ReadResult() {
    }

    /**
     * Links ReadResult to Integer values and lists its three named constants.
     */
    private static final class ReadResultType extends TypeDescriptor {
        ReadResultType() {
            super(ReadResult.class, Integer.class);
            addConstant("Success", SUCCESS);
            addConstant("NoMoreData", NO_MORE_DATA);
            addConstant("Failed", FAILED);
        }
    }
}
