/*
 * Seven Direction constants with consecutive values from 0 to 6, built through the protected
 * constructor and registered with EnumBase in a static block.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Direction extends EnumBase<Direction> {
    public static final Direction FIRST = new Direction(0);
    public static final Direction SECOND = new Direction(1);
    public static final Direction THIRD = new Direction(2);
    public static final Direction FOURTH = new Direction(3);
    public static final Direction FIFTH = new Direction(4);
    public static final Direction SIXTH = new Direction(5);
    public static final Direction SEVENTH = new Direction(6);

    static {
        // Kept after the field declarations; were it earlier, the constants would still be null
        // during registration, since static fields initialize in source order.
        register(Direction.class);
    }

    protected Direction() {
    }

    protected Direction(int value) {
        super(value);
    }
}
