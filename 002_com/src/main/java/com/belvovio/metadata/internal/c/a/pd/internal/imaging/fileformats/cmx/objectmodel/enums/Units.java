/*
 * Holds two int codes, Inches 0 and Meters 1, registered by name with the Enum base when the class
 * initializes; 0 is also the default of an unset int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class Units extends Enum {
    public static final int Inches = 0;
    public static final int Meters = 1;

    static {
        register(new SimpleEnum(Units.class, Integer.class) {
            {
                addConstant("Inches", 0L);
                addConstant("Meters", 1L);
            }
        });
    }

    private Units() {
    }
}
