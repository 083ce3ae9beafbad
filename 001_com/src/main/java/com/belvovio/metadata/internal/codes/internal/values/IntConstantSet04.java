/*
 * Six shared instances hold the ints 0 through 5, and the static block then registers this class
 * with the inherited register method; only those six constants use the int constructor here.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet04 extends IntEnumBase<IntConstantSet04> {
    public static final IntConstantSet04 Value0 = new IntConstantSet04(0);
    public static final IntConstantSet04 Value1 = new IntConstantSet04(1);
    public static final IntConstantSet04 Value2 = new IntConstantSet04(2);
    public static final IntConstantSet04 Value3 = new IntConstantSet04(3);
    public static final IntConstantSet04 Value4 = new IntConstantSet04(4);
    public static final IntConstantSet04 Value5 = new IntConstantSet04(5);

    static {
        // Runs after Value0 to Value5 are created, because static initializers execute in source
        // order.
        register(IntConstantSet04.class);
    }

    /**
     * Public, so any code may create an instance; the value it holds is whatever IntEnumBase's
     * no-argument constructor leaves.
     */
    public IntConstantSet04() {
    }

    /**
     * Private, so only the constants declared above pass values through it.
     */
    private IntConstantSet04(int value) {
        super(value);
    }
}
