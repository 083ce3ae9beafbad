/*
 * Four directions. copyValues returns a new array on each call, and fromName throws
 * IllegalArgumentException for an unknown name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

public enum Direction {
    RIGHT,
    DOWN,
    LEFT,
    UP;

    public static Direction[] copyValues() {
        return values().clone();
    }

    public static Direction fromName(String name) {
        return Enum.valueOf(Direction.class, name);
    }
}
