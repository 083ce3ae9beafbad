/*
 * Two Visibility constants holding 0 and 1, each built through the protected constructor and
 * registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Visibility extends EnumBase<Visibility> {
    public static final Visibility FIRST = new Visibility(0);
    public static final Visibility SECOND = new Visibility(1);

    static {
        register(Visibility.class);
    }

    public Visibility() {
    }

    protected Visibility(int value) {
        super(value);
    }
}
