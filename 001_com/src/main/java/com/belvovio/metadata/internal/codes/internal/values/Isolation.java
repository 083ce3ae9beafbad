/*
 * Six Isolation constants valued 0 through 5, each created through the protected constructor and
 * registered with EnumBase when the class initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Isolation extends EnumBase<Isolation> {
    public static final Isolation FIRST = new Isolation(0);
    public static final Isolation SECOND = new Isolation(1);
    public static final Isolation THIRD = new Isolation(2);
    public static final Isolation FOURTH = new Isolation(3);
    public static final Isolation FIFTH = new Isolation(4);
    public static final Isolation SIXTH = new Isolation(5);

    static {
        // Sits below the constants so all six are assigned before registration; static
        // initialization runs in textual order.
        register(Isolation.class);
    }

    protected Isolation() {
    }

    protected Isolation(int value) {
        super(value);
    }
}
