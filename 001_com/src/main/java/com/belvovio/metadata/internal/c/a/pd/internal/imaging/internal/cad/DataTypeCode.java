/*
 * Defines eight int codes, numbered 0 through 7, for kinds of stored value from unknown to binary.
 * A builder in the static initializer gives each code a display name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class DataTypeCode extends EnumBase {
    public static final int UNKNOWN = 0;
    public static final int BOOLEAN = 1;
    public static final int DOUBLE = 2;
    public static final int INTEGER = 3;
    public static final int SHORT = 4;
    public static final int STRING = 5;
    public static final int LONG = 6;
    public static final int BINARY = 7;

    static {
        // The builder names Integer as the value type to match the int constants. When a code is
        // added, both a field and an addConstant line are needed so that its name and value stay
        // paired.
        register(new DataTypeCodeRegistration());
    }

    private DataTypeCode() {}

    private static final class DataTypeCodeRegistration extends EnumTypeBuilder {
        public DataTypeCodeRegistration() {
            super(DataTypeCode.class, Integer.class);
            addConstant("Unknown", UNKNOWN);
            addConstant("Boolean", BOOLEAN);
            addConstant("Double", DOUBLE);
            addConstant("Integer", INTEGER);
            addConstant("Short", SHORT);
            addConstant("String", STRING);
            addConstant("Long", LONG);
            addConstant("Binary", BINARY);
        }
    }
}
