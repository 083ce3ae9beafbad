/*
 * Declares the x-height values of the PANOSE classification. They are registered with Enum for
 * Panose.toString and repeated as int constants.
 */
package com.belvovio.metadata.internal.libs.ported.drawing.internal.panose;

import com.belvovio.metadata.internal.libs.ported.drawing.system.Enum;

public final class XHeight extends Enum {

    static {
        // Registers values 0 to 7. Names written with an underscore here appear in camel case in
        // the int constants below, which must hold the same numbers.
        Enum.register(new Enum.SimpleEnum(XHeight.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("Constant_Small", 2L);
                addConstant("Constant_Standard", 3L);
                addConstant("Constant_Large", 4L);
                addConstant("Ducking_Small", 5L);
                addConstant("Ducking_Standard", 6L);
                addConstant("Ducking_Large", 7L);
            }
        });
    }
    
    public static final int any = 0;
    public static final int noFit = 1;
    public static final int constantSmall = 2;
    public static final int constantStandard = 3;
    public static final int constantLarge = 4;
    public static final int duckingSmall = 5;
    public static final int duckingStandard = 6;
    public static final int duckingLarge = 7;
}
