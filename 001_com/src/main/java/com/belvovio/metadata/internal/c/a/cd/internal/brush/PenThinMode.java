/*
 * Defines three integer pen-thinness constants, 0 to 2, and registers their names with Enum in a
 * static initializer that runs when the class loads.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

public final class PenThinMode extends Enum {
    public static final int notThin = 0;

    public static final int thin = 1;

    public static final int thinAntiAlias = 2;

    static {
        Enum.register(new SimpleEnum(PenThinMode.class, Integer.class) {
            {
                // The anonymous subclass's instance initializer adds each name-value pair as the
                // registered object is built.
                addConstant("NotThin", notThin);
                addConstant("Thin", thin);
                addConstant("ThinAntiAlias", thinAntiAlias);
            }
        });
    }
}
