/*
 * Fixed integer codes 0 to 3 for cyan, magenta, yellow and black, used as channel keys and as
 * correction slots. The static block registers each code with EnumBase under its display name when
 * the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.system.EnumBase;

public final class CmykColorant extends EnumBase {
    public static final int CYAN = 0;
    public static final int MAGENTA = 1;
    public static final int YELLOW = 2;
    public static final int BLACK = 3;

    private CmykColorant() {
    }

    private static final class ColorantRegistration extends EnumTypeBuilder {
        ColorantRegistration() {
            super(CmykColorant.class, Integer.class);
            addConstant("Cyan", 0L);
            addConstant("Magenta", 1L);
            addConstant("Yellow", 2L);
            addConstant("Black", 3L);
        }
    }

    static {
        register(new ColorantRegistration());
    }
}
