/*
 * Holds the int codes 0, 1 and 2 for the Square, Round and ExtendedSquare caps, and registers the
 * same name-value pairs with the Enum base when the class initializes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class CapsTypes extends Enum {
    public static final int Square = 0;
    public static final int Round = 1;
    public static final int ExtendedSquare = 2;

    static {
        register(new SimpleEnum(CapsTypes.class, Integer.class) {
            {
                addConstant("Square", 0L);
                addConstant("Round", 1L);
                addConstant("ExtendedSquare", 2L);
            }
        });
    }

    private CapsTypes() {
    }
}
