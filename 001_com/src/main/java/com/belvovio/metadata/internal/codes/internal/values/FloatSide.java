/*
 * Four FloatSide constants valued 0 through 3, registered with EnumBase once the class
 * initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class FloatSide extends EnumBase<FloatSide> {
    public static final FloatSide FIRST = new FloatSide(0);
    public static final FloatSide SECOND = new FloatSide(1);
    public static final FloatSide THIRD = new FloatSide(2);
    public static final FloatSide FOURTH = new FloatSide(3);

    static {
        // Runs after all four field initializers because Java executes static initialization in
        // textual order.
        register(FloatSide.class);
    }

    protected FloatSide() {
    }

    protected FloatSide(int value) {
        super(value);
    }
}
