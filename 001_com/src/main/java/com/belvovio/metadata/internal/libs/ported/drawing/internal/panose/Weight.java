/*
 * Declares the weight values of the PANOSE classification. They are registered with Enum so
 * Panose.toString can name a weight byte, and repeated as int constants.
 */
package com.belvovio.metadata.internal.libs.ported.drawing.internal.panose;

import com.belvovio.metadata.internal.libs.ported.drawing.system.Enum;

public final class Weight extends Enum {

    static {
        // Registers values 0 to 11 in ascending order. The int constants below duplicate each
        // number and must change together with this block, or printed names and compared constants
        // will disagree.
        Enum.register(new Enum.SimpleEnum(Weight.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("VeryLight", 2L);
                addConstant("Light", 3L);
                addConstant("Thin", 4L);
                addConstant("Book", 5L);
                addConstant("Medium", 6L);
                addConstant("Demi", 7L);
                addConstant("Bold", 8L);
                addConstant("Heavy", 9L);
                addConstant("Black", 10L);
                addConstant("Nord", 11L);
            }
        });
    }
    
    public static final int any = 0;
    public static final int noFit = 1;
    public static final int veryLight = 2;
    public static final int light = 3;
    public static final int thin = 4;
    public static final int book = 5;
    public static final int medium = 6;
    public static final int demi = 7;
    public static final int bold = 8;
    public static final int heavy = 9;
    public static final int black = 10;
    public static final int nord = 11;
}
