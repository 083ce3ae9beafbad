/*
 * Integer codes for row filtering, registered by name with the shared Enum registry; values 0 to 4
 * are the per-row filter bytes defined by the PNG standard, while Adaptive (5) lies outside that
 * byte set.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.png2;

import com.belvovio.metadata.internal.imaging.engine.core.system.Enum;

public final class FilterType extends Enum {
    public static final int None = 0;
    public static final int Sub = 1;
    public static final int Up = 2;
    public static final int Avg = 3;
    public static final int Paeth = 4;
    public static final int Adaptive = 5;

    static {
        Enum.register(new Enum.SimpleEnum(FilterType.class, Integer.class) {{
            addConstant("None", None);
            addConstant("Sub", Sub);
            addConstant("Up", Up);
            addConstant("Avg", Avg);
            addConstant("Paeth", Paeth);
            addConstant("Adaptive", Adaptive);
        }});
    }

    private FilterType() {
    }
}
