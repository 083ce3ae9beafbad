package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * TiffReader accepts CMYK only with Cmyk (1), which is also its default.
 */
public final class InkSet extends EnumBase {
    public static final int Cmyk = 1;
    public static final int NotCmyk = 2;

    /**
     * Private constructor for JVM-level enum emulation.
     */
    private InkSet() {
    }

    /**
     * Static constructor for JVM-level enum emulation.
     */
    static {
        register(new InkSetDescriptor());
    }

    /**
     * Class for JVM-level enum emulation.
     */
    private static final class InkSetDescriptor extends EnumTypeBuilder {
        InkSetDescriptor() {
            super(InkSet.class, Integer.class);
            addConstant("Cmyk", (long) 1);
            addConstant("NotCmyk", (long) 2);
        }
    }
}
