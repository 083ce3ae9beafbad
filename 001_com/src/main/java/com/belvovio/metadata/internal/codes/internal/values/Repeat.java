/*
 * Four Repeat constants numbered 0 through 3, created once each and registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Repeat extends EnumBase<Repeat> {
    public static final Repeat FIRST = new Repeat(0);
    public static final Repeat SECOND = new Repeat(1);
    public static final Repeat THIRD = new Repeat(2);
    public static final Repeat FOURTH = new Repeat(3);

    static {
        // All four constants are already assigned here because static field initializers above run
        // before later static blocks.
        register(Repeat.class);
    }

    protected Repeat() {
    }

    protected Repeat(int value) {
        super(value);
    }
}
