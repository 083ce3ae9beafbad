/*
 * Integer codes 0, 1 and 2 for the color, gradient and pattern fill kinds, registered with Enum
 * under the same names so codes and names can be mapped to each other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.fillsettings;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class FillType extends Enum {
    public static final int Color = 0;

    public static final int Gradient = 1;

    public static final int Pattern = 2;

    private FillType() {
    }

    static {
        Enum.register(new SimpleEnum(FillType.class, Integer.class) {
            {
                addConstant("Color", 0L);
                addConstant("Gradient", 1L);
                addConstant("Pattern", 2L);
            }
        });
    }
}
