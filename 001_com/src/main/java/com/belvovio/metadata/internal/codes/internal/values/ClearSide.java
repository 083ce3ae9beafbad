/*
 * Five ClearSide constants with consecutive values 0 to 4, registered through EnumBase when the
 * class is first initialized.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class ClearSide extends EnumBase<ClearSide> {
    public static final ClearSide FIRST = new ClearSide(0);
    public static final ClearSide SECOND = new ClearSide(1);
    public static final ClearSide THIRD = new ClearSide(2);
    public static final ClearSide FOURTH = new ClearSide(3);
    public static final ClearSide FIFTH = new ClearSide(4);

    static {
        // Placed after the constants so all five are assigned before registration.
        register(ClearSide.class);
    }

    public ClearSide() {
    }

    protected ClearSide(int value) {
        super(value);
    }
}
