/*
 * Declares the stroke-variation values of the PANOSE classification. They are registered with Enum
 * for name lookup in Panose.toString and repeated as int constants.
 */
package com.belvovio.metadata.internal.libs.ported.drawing.internal.panose;

import com.belvovio.metadata.internal.libs.ported.drawing.system.Enum;

public final class StrokeVariation extends Enum {

    static {
        // Registers values 0 to 8. Names written with an underscore here appear in camel case
        // without it in the int constants below, which must carry the same numbers.
        Enum.register(new Enum.SimpleEnum(StrokeVariation.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("Gradual_Diagonal", 2L);
                addConstant("Gradual_Transitional", 3L);
                addConstant("Gradual_Vertical", 4L);
                addConstant("Gradual_Horizontal", 5L);
                addConstant("Rapid_Vertical", 6L);
                addConstant("Rapid_Horizontal", 7L);
                addConstant("Instant_Vertical", 8L);
            }
        });
    }
    
    public static final int any = 0;
    public static final int noFit = 1;
    public static final int gradualDiagonal = 2;
    public static final int gradualTransitional = 3;
    public static final int gradualVertical = 4;
    public static final int gradualHorizontal = 5;
    public static final int rapidVertical = 6;
    public static final int rapidHorizontal = 7;
    public static final int instantVertical = 8;
}
