/*
 * Gives three integer codes names and registers them through EnumBase when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class LayoutKind extends EnumBase {
    public static final int Auto = 3;
    public static final int Explicit = 2;
    /**
     * The codes are not contiguous: 1 is unused, so code must not treat them as array indexes.
     */
    public static final int Sequential = 0;
    static {
        register(new EnumTypeBuilder(LayoutKind.class, Integer.class) {{
            addConstant("Auto", Auto);
            addConstant("Explicit", Explicit);
            addConstant("Sequential", Sequential);
        }});
    }
}
