/*
 * Names four ICM mode codes, 1 to 4, as int constants and registers the same name-value pairs with
 * the Enum base so that they can also be handled by name at run time.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class EmfIcmMode extends Enum {
    public static final int ICM_OFF = 1;
    public static final int ICM_ON = 2;
    public static final int ICM_QUERY = 3;
    public static final int ICM_DONE_OUTSIDEDC = 4;

    static {
        // Each name and long value here must match its field above, because nothing in the code
        // ties the two lists together.
        register(new SimpleEnum(EmfIcmMode.class, Integer.class) {
            {
                addConstant("ICM_OFF", 1L);
                addConstant("ICM_ON", 2L);
                addConstant("ICM_QUERY", 3L);
                addConstant("ICM_DONE_OUTSIDEDC", 4L);
            }
        });
    }

    private EmfIcmMode() {
    }
}
