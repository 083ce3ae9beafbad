/*
 * Gives four integer codes names and registers each name with its value through EnumBase when the
 * class is loaded.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class CharSet extends EnumBase {
    public static final int Ansi = 2;
    public static final int Auto = 4;
    public static final int None = 1;
    public static final int Unicode = 3;
    static {
        // The builder is keyed to Integer to match the int constants; each addConstant call pairs
        // a name with its value.
        register(new EnumTypeBuilder(CharSet.class, Integer.class) {{
            addConstant("Ansi", Ansi);
            addConstant("Auto", Auto);
            addConstant("None", None);
            addConstant("Unicode", Unicode);
        }});
    }
}
