/*
 * Four Overflow constants with values 0 through 3, registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Overflow extends EnumBase<Overflow> {
    public static final Overflow FIRST = new Overflow(0);
    public static final Overflow SECOND = new Overflow(1);
    public static final Overflow THIRD = new Overflow(2);
    public static final Overflow FOURTH = new Overflow(3);

    static {
        // Placed after the four constants so they are assigned before registration, given Java's
        // top-to-bottom static initialization.
        register(Overflow.class);
    }

    protected Overflow() {
    }

    protected Overflow(int value) {
        super(value);
    }
}
