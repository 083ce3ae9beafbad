/*
 * Two EdgeSide constants, 0 and 1, created once and registered with EnumBase when the class
 * initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class EdgeSide extends EnumBase<EdgeSide> {
    public static final EdgeSide FIRST = new EdgeSide(0);
    public static final EdgeSide SECOND = new EdgeSide(1);

    static {
        register(EdgeSide.class);
    }

    protected EdgeSide() {
    }

    protected EdgeSide(int value) {
        super(value);
    }
}
