/*
 * Defines frame flag constants and registers them with the enum base. Apart from NONE at -16, each
 * value is zero or a multiple of 8, and ALL equals BIDIR plus NON_KEY (16 + 32 = 48), so ALL does
 * not include NON_REF.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class FrameFlags extends EnumBase {
    /**
     * NONE is negative rather than zero; DEFAULT is the zero value.
     */
    public static final int NONE = -16;
    public static final int DEFAULT = 0;
    public static final int NON_REF = 8;
    public static final int BIDIR = 16;
    public static final int NON_KEY = 32;
    public static final int ALL = 48;

    private FrameFlags() {
    }

    static {
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(FrameFlags.class, Integer.class);
            addConstant("None", -16L);
            addConstant("Default", 0L);
            addConstant("NonRef", 8L);
            addConstant("Bidir", 16L);
            addConstant("NonKey", 32L);
            addConstant("All", 48L);
        }
    }
}
