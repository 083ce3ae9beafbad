/*
 * Declares primitive kinds as distinct bit values that can be OR-ed, such as LINE | TRIANGLE = 6,
 * and registers them with a FlaggedEnum under display names when the class loads.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.geometry5;

import com.belvovio.metadata.internal.arrays.EnumAttribute;

@EnumAttribute
public final class PrimitiveType extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    public static final int UNKNOWN = 0x00000000;
    public static final int POINT = 0x00000001;
    public static final int LINE = 0x00000002;
    public static final int TRIANGLE = 0x00000004;
    public static final int POLYGON = 0x00000008;

    private PrimitiveType() {
    }

    static {
        register(new PrimitiveTypeFlags());
    }

    private static final class PrimitiveTypeFlags extends FlaggedEnum {
        PrimitiveTypeFlags() {
            super(PrimitiveType.class, Integer.class);
            // POINT − 1 is 0, the same value as UNKNOWN.
            addConstant("Unknown", POINT - 1);
            addConstant("Point", POINT);
            addConstant("Line", LINE);
            addConstant("Triangle", TRIANGLE);
            addConstant("Polygon", POLYGON);
        }
    }
}
