/*
 * Enum-like type with int day constants from Sunday at 0 to Saturday at 6. The static block
 * registers the same names and values with EnumUtils.
 */
package com.belvovio.metadata.internal.dotnet.System;

public final class DayOfWeek extends EnumUtils {
    public static final int SUNDAY = 0;
    public static final int MONDAY = 1;
    public static final int TUESDAY = 2;
    public static final int WEDNESDAY = 3;
    public static final int THURSDAY = 4;
    public static final int FRIDAY = 5;
    public static final int SATURDAY = 6;

    static {
        // Runs on class initialization. Reading these compile-time constant fields alone does not
        // trigger it, because Java inlines them.
        EnumUtils.register(new SimpleEnum(DayOfWeek.class, Integer.class) {
            {
                addConstant("Sunday", (long) 0);
                addConstant("Monday", (long) 1);
                addConstant("Tuesday", (long) 2);
                addConstant("Wednesday", (long) 3);
                addConstant("Thursday", (long) 4);
                addConstant("Friday", (long) 5);
                addConstant("Saturday", (long) 6);
            }
        });
    }
}
