/*
 * Four Position constants, values 0 to 3, registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Position extends EnumBase<Position> {
    public static final Position FIRST = new Position(0);
    public static final Position SECOND = new Position(1);
    public static final Position THIRD = new Position(2);
    public static final Position FOURTH = new Position(3);

    static {
        register(Position.class);
    }

    /**
     * Public, unlike the protected valued constructor, so only Position and its package can make
     * numbered instances.
     */
    public Position() {
    }

    protected Position(int value) {
        super(value);
    }
}
