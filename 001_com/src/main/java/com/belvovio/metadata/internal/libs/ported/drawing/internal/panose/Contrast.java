/*
 * Declares the contrast values of the PANOSE classification. They are registered with Enum by name
 * for Panose.toString and repeated as int constants.
 */
package com.belvovio.metadata.internal.libs.ported.drawing.internal.panose;

import com.belvovio.metadata.internal.libs.ported.drawing.system.Enum;

public final class Contrast extends Enum {

    static {
        // Registers values 0 to 9 here and again as int constants below. The two copies are kept
        // by hand and must agree.
        Enum.register(new Enum.SimpleEnum(Contrast.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("None", 2L);
                addConstant("VeryLow", 3L);
                addConstant("Low", 4L);
                addConstant("MediumLow", 5L);
                addConstant("Medium", 6L);
                addConstant("MediumHigh", 7L);
                addConstant("High", 8L);
                addConstant("VeryHigh", 9L);
            }
        });
    }
    
    public static final int any = 0;
    public static final int noFit = 1;
    public static final int none = 2;
    public static final int veryLow = 3;
    public static final int low = 4;
    public static final int mediumLow = 5;
    public static final int medium = 6;
    public static final int mediumHigh = 7;
    public static final int high = 8;
    public static final int veryHigh = 9;
}
