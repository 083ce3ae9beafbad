/*
 * Names three corner joins as int codes 0 to 2, mitered first, and registers the same pairs with
 * the Enum base when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class JoinTypes extends Enum {
    public static final int MiteredCorners = 0;
    public static final int RoundCorners = 1;
    public static final int BeveledCorners = 2;

    static {
        register(new SimpleEnum(JoinTypes.class, Integer.class) {
            {
                addConstant("MiteredCorners", 0L);
                addConstant("RoundCorners", 1L);
                addConstant("BeveledCorners", 2L);
            }
        });
    }

    private JoinTypes() {
    }
}
