/*
 * Integer fill-pattern constants from EMPTY (-1) to CURRENT (5). A static block registers their
 * names and values with the Enum registry when the class is initialised. The private constructor
 * means no instances exist.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.imaging.rendering.printing.system.Enum;

public final class FillPattern extends Enum {
    public static final int EMPTY = -1;
    public static final int SOLID_BLACK = 0;
    public static final int SOLID_WHITE = 1;
    public static final int SHADING = 2;
    public static final int CROSS_HATCH = 3;
    public static final int USER_DEFINED = 4;
    public static final int CURRENT = 5;

    private FillPattern() {
    }

    static {
        // Runs once, at class initialisation, before any lookup through the registry can see these
        // names.
        Enum.register(new PatternValues());
    }

    private static final class PatternValues extends SimpleEnum {
        PatternValues() {
            // The values are registered as Integer, and each name and value pair repeats a
            // constant above, so both must be edited together.
            super(FillPattern.class, Integer.class);
            this.addConstant("EMPTY", -1L);
            this.addConstant("SOLID_BLACK", 0L);
            this.addConstant("SOLID_WHITE", 1L);
            this.addConstant("SHADING", 2L);
            this.addConstant("CROSS_HATCH", 3L);
            this.addConstant("USER_DEFINED", 4L);
            this.addConstant("CURRENT", 5L);
        }
    }
}
