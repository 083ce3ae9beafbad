/*
 * Integer codes 0 to 4 for the ways a destination places a page, the same codes Destination2
 * derives from Type, registered with EnumBase under display names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Different ways to display a specified page on the screen.
 */
final class DestinationKind extends EnumBase {
    public static final int XYZ = 0;
    public static final int FIT = 1;
    public static final int FIT_H = 2;
    public static final int FIT_V = 3;
    public static final int FIT_R = 4;

    static {
        EnumBase.register(new EnumBase.SimpleEnum(DestinationKind.class, Integer.class) {
            {
                addConstant("Xyz", 0L);
                addConstant("Fit", 1L);
                addConstant("FitH", 2L);
                addConstant("FitV", 3L);
                addConstant("FitR", 4L);
            }
        });
    }

    /**
     * Private, so the class only holds constants.
     */
    private DestinationKind() {}
}
