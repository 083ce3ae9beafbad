/*
 * Seven Overscroll constants with consecutive values 0 through 6, each passed through the
 * protected constructor and registered with EnumBase once the class initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Overscroll extends EnumBase<Overscroll> {
    public static final Overscroll FIRST = new Overscroll(0);
    public static final Overscroll SECOND = new Overscroll(1);
    public static final Overscroll THIRD = new Overscroll(2);
    public static final Overscroll FOURTH = new Overscroll(3);
    public static final Overscroll FIFTH = new Overscroll(4);
    public static final Overscroll SIXTH = new Overscroll(5);
    public static final Overscroll SEVENTH = new Overscroll(6);

    static {
        // Keep this below the fields; static initializers run in source order, and registering
        // earlier would see null constants.
        register(Overscroll.class);
    }

    protected Overscroll() {
    }

    protected Overscroll(int value) {
        super(value);
    }
}
