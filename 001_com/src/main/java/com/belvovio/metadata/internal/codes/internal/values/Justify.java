/*
 * Six Justify constants with values 0 to 5, registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Justify extends EnumBase<Justify> {
    public static final Justify FIRST = new Justify(0);
    public static final Justify SECOND = new Justify(1);
    public static final Justify THIRD = new Justify(2);
    public static final Justify FOURTH = new Justify(3);
    public static final Justify FIFTH = new Justify(4);
    public static final Justify SIXTH = new Justify(5);

    static {
        register(Justify.class);
    }

    /**
     * Public no-arg constructor, whereas numbered instances come only from the protected one,
     * reachable from Justify and its package.
     */
    public Justify() {
    }

    protected Justify(int value) {
        super(value);
    }
}
