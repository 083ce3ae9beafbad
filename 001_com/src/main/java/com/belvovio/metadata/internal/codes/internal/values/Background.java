/*
 * Five Background constants with values 0 to 4, registered with EnumBase once the class
 * initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Background extends EnumBase<Background> {
    public static final Background FIRST = new Background(0);
    public static final Background SECOND = new Background(1);
    public static final Background THIRD = new Background(2);
    public static final Background FOURTH = new Background(3);
    public static final Background FIFTH = new Background(4);

    static {
        // The constants are declared above this block, so static initialization order guarantees
        // they are assigned when register runs.
        register(Background.class);
    }

    /**
     * Calls EnumBase's no-arg constructor implicitly and sets no value.
     */
    protected Background() {
    }

    protected Background(int value) {
        super(value);
    }
}
