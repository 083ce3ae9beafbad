/*
 * Lists pen styles as int constants None, Solid and Dash with values 0 to 2, and registers the
 * same names and values with Enum.register.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.pen;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class OdPenStyle extends Enum {

    // Prevents a default instance of the OdPenStyle class from being created.
    private OdPenStyle() {

    }

    public static final int None = 0;

    public static final int Solid = 1;

    public static final int Dash = 2;

    static {
        // Each long passed to addConstant must match the int field of the same name, or the
        // registry and the constants disagree.
        Enum.register(new Enum.SimpleEnum(OdPenStyle.class, Integer.class) {
            {
                addConstant("None", 0L);
                addConstant("Solid", 1L);
                addConstant("Dash", 2L);
            }
        });
    }
}
