/*
 * Two Stacking constants, 0 and 1, each built through the protected constructor and registered
 * with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Stacking extends EnumBase<Stacking> {
    public static final Stacking FIRST = new Stacking(0);
    public static final Stacking SECOND = new Stacking(1);

    static {
        register(Stacking.class);
    }

    protected Stacking() {
    }

    protected Stacking(int value) {
        super(value);
    }
}
