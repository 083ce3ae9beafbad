/*
 * Declares the PANOSE family-type values 0 to 5. Their names are registered with Enum for
 * Panose.toString and repeated as int constants that must agree with the registered values.
 */
package com.belvovio.metadata.internal.libs.ported.drawing.internal.panose;

import com.belvovio.metadata.internal.libs.ported.drawing.system.Enum;

public final class FamilyType extends Enum {

    static {
        // Names are registered in the same order as the int constants, so each name's long value
        // equals its constant.
        Enum.register(new Enum.SimpleEnum(FamilyType.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("TextAndDisplay", 2L);
                addConstant("Script", 3L);
                addConstant("Decorative", 4L);
                addConstant("Pictorial", 5L);
            }
        });
    }
    
    public static final int any = 0;
    public static final int noFit = 1;
    public static final int textAndDisplay = 2;
    public static final int script = 3;
    public static final int decorative = 4;
    public static final int pictorial = 5;
}
