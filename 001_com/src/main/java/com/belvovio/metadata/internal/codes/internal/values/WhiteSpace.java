/*
 * Four WhiteSpace constants valued 0 through 3, registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class WhiteSpace extends EnumBase<WhiteSpace> {
    public static final WhiteSpace FIRST = new WhiteSpace(0);
    public static final WhiteSpace SECOND = new WhiteSpace(1);
    public static final WhiteSpace THIRD = new WhiteSpace(2);
    public static final WhiteSpace FOURTH = new WhiteSpace(3);

    static {
        // Runs after the four constants are assigned, because Java initializes static fields and
        // blocks in the order they appear.
        register(WhiteSpace.class);
    }

    protected WhiteSpace() {
    }

    protected WhiteSpace(int value) {
        super(value);
    }
}
