/*
 * Three Resize constants, 0, 1 and 2, registered with EnumBase when the class initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Resize extends EnumBase<Resize> {
    public static final Resize FIRST = new Resize(0);
    public static final Resize SECOND = new Resize(1);
    public static final Resize THIRD = new Resize(2);

    static {
        register(Resize.class);
    }

    protected Resize() {
    }

    /**
     * Protected on a final class, limiting numbered instances to Resize and its package.
     */
    protected Resize(int value) {
        super(value);
    }
}
