/*
 * Six shared instances carry the ints 0 through 5, one value each, and the static block passes
 * this class to the inherited register method once they exist.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.core.shared.internal.enums.IntEnumBase;

public final class IntConstantSet10 extends IntEnumBase<IntConstantSet10> {
    public static final IntConstantSet10 Value0 = new IntConstantSet10(0);
    public static final IntConstantSet10 Value1 = new IntConstantSet10(1);
    public static final IntConstantSet10 Value2 = new IntConstantSet10(2);
    public static final IntConstantSet10 Value3 = new IntConstantSet10(3);
    public static final IntConstantSet10 Value4 = new IntConstantSet10(4);
    public static final IntConstantSet10 Value5 = new IntConstantSet10(5);

    static {
        // The textual order of static initializers guarantees that Value0 to Value5 are built
        // before this call.
        register(IntConstantSet10.class);
    }

    /**
     * Any code may call this public constructor; the value is left to IntEnumBase's no-argument
     * constructor.
     */
    public IntConstantSet10() {
    }

    /**
     * The six constants above use this to pass their int to IntEnumBase.
     */
    protected IntConstantSet10(int value) {
        super(value);
    }
}
