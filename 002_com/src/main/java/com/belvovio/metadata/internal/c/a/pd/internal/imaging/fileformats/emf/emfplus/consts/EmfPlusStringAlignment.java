/*
 * Holds the three string alignment codes 0, 1 and 2 and registers them by name with the Enum
 * registry when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusStringAlignment extends Enum {
    public static final int StringAlignmentNear = 0;
    public static final int StringAlignmentCenter = 1;
    public static final int StringAlignmentFar = 2;

    /**
     * With this private constructor as the only one and the class final, no other code can create
     * an instance; only the static fields are used.
     */
    private EmfPlusStringAlignment() {
    }

    static {
        Enum.register(new Enum.SimpleEnum(EmfPlusStringAlignment.class, Integer.class) {
            {
                addConstant("StringAlignmentNear", 0L);
                addConstant("StringAlignmentCenter", 1L);
                addConstant("StringAlignmentFar", 2L);
            }
        });
    }
}
