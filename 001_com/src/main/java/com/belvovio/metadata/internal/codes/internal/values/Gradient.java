/*
 * Five Gradient constants marked with the Flags annotation, holding 0, 1, 2, 4 and 8, registered
 * with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.annotations.Flags;
import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

@Flags
public final class Gradient extends EnumBase<Gradient> {
    /**
     * Apart from FIRST at 0, each value has a single bit set, so OR-ing them never collides;
     * SECOND with FOURTH gives 1 | 4 = 5.
     */
    public static final Gradient FIRST = new Gradient(0);
    public static final Gradient SECOND = new Gradient(1);
    public static final Gradient THIRD = new Gradient(2);
    public static final Gradient FOURTH = new Gradient(4);
    public static final Gradient FIFTH = new Gradient(8);

    static {
        register(Gradient.class);
    }

    public Gradient() {
    }

    protected Gradient(int value) {
        super(value);
    }
}
