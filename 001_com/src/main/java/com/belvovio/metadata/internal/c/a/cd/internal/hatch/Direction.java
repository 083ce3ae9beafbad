/*
 * Defines four direction codes as int constants and registers them by name with the shared Enum
 * machinery when the class is initialized.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.shaded.graphics.drawing.system.Enum;

/**
 * Direction constants.
 * 
 */
public final class Direction extends Enum {

    public static final int RIGHT = 0;

    public static final int DOWN = 1;

    public static final int LEFT = 2;

    public static final int UP = 3;

    private Direction() {
    }

    static {
        // Registration runs once, in the static initializer, the first time Direction is
        // initialized.
        register(new DirectionValues());
    }

    /**
     * Constants enumeration.
     * 
     */
    private static final class DirectionValues extends SimpleEnum {

        DirectionValues() {
            super(Direction.class, Integer.class);

            addConstant("RIGHT", RIGHT);
            addConstant("DOWN", DOWN);
            addConstant("LEFT", LEFT);
            addConstant("UP", UP);
        }
    }
}
