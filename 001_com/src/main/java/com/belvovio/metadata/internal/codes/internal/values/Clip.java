/*
 * Four Clip constants, values 0 to 3, each created once and registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Clip extends EnumBase<Clip> {
    public static final Clip FIRST = new Clip(0);
    public static final Clip SECOND = new Clip(1);
    public static final Clip THIRD = new Clip(2);
    public static final Clip FOURTH = new Clip(3);

    static {
        register(Clip.class);
    }

    protected Clip() {
    }

    /**
     * Protected on a final class, so callers are limited to Clip itself and its package.
     */
    protected Clip(int value) {
        super(value);
    }
}
