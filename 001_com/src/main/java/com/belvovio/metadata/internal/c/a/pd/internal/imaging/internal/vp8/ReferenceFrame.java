/*
 * Defines reference frame constants from -1 to 3 and registers them with the enum base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vp8;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class ReferenceFrame extends EnumBase {
    /**
     * Because NONE is -1, these values can be used directly as array indexes only after NONE is
     * excluded; CURRENT through GOLDEN2 take the values 0 to 3.
     */
    public static final int NONE = -1;
    public static final int CURRENT = 0;
    public static final int PREVIOUS = 1;
    public static final int GOLDEN = 2;
    public static final int GOLDEN2 = 3;

    private ReferenceFrame() {
    }

    static {
        register(new ValueBuilder());
    }

    private static final class ValueBuilder extends EnumTypeBuilder {

        ValueBuilder() {
            super(ReferenceFrame.class, Integer.class);
            addConstant("None", -1L);
            addConstant("Current", 0L);
            addConstant("Previous", 1L);
            addConstant("Golden", 2L);
            addConstant("Golden2", 3L);
        }
    }
}
