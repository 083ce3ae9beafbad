/*
 * Defines the eight label color codes, 0 to 7, as short constants. It also registers a matching
 * table of names with the Enum base class, so each code can be mapped to a name such as "Red".
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Represents a label color.
 */
public final class LabelColor extends Enum {
    /**
     * No color.
     */
    public final static short NO_COLOR = 0;

    /**
     * Red.
     */
    public final static short RED = 1;

    /**
     * Orange.
     */
    public final static short ORANGE = 2;

    /**
     * Yellow.
     */
    public final static short YELLOW = 3;

    /**
     * Green.
     */
    public final static short GREEN = 4;

    /**
     * Blue.
     */
    public final static short BLUE = 5;

    /**
     * Violet.
     */
    public final static short VIOLET = 6;

    /**
     * Gray.
     */
    public final static short GRAY = 7;


    static {
        // The static block registers the table once, when the class is initialized. Each number
        // added here must equal the value of the short constant of the same color above.
        register(new SimpleEnum(LabelColor.class, Short.class) {
            {
                addConstant("NoColor", 0);
                addConstant("Red", 1);
                addConstant("Orange", 2);
                addConstant("Yellow", 3);
                addConstant("Green", 4);
                addConstant("Blue", 5);
                addConstant("Violet", 6);
                addConstant("Gray", 7);
            }
        });
    }

    /**
     * The private constructor keeps the class from being instantiated outside itself.
     */
    private LabelColor() {
        super();
    }
}
