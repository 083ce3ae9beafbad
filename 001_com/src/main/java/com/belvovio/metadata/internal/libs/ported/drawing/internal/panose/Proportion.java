/*
 * Declares the proportion values of the PANOSE classification. They are registered with Enum by
 * name so Panose.toString can print them, and repeated as int constants.
 */
package com.belvovio.metadata.internal.libs.ported.drawing.internal.panose;

import com.belvovio.metadata.internal.libs.ported.drawing.system.Enum;

public final class Proportion extends Enum {

    static {
        // Registers values 0 to 9 as longs under an Integer underlying type. The int constants
        // below repeat the same numbers by hand and must be kept equal.
        Enum.register(new Enum.SimpleEnum(Proportion.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("OldStyle", 2L);
                addConstant("Modern", 3L);
                addConstant("EvenWidth", 4L);
                addConstant("Expanded", 5L);
                addConstant("Condensed", 6L);
                addConstant("VeryExpanded", 7L);
                addConstant("VeryCondensed", 8L);
                addConstant("Monospaced", 9L);
            }
        });
    }
    
    public static final int any = 0;
    public static final int noFit = 1;
    public static final int oldStyle = 2;
    public static final int modern = 3;
    public static final int evenWidth = 4;
    public static final int expanded = 5;
    public static final int condensed = 6;
    public static final int veryExpanded = 7;
    public static final int veryCondensed = 8;
    public static final int monospaced = 9;
}
