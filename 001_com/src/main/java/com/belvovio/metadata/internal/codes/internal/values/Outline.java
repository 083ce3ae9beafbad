/*
 * Four Outline constants valued 0 to 3, each built once and registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Outline extends EnumBase<Outline> {
    public static final Outline FIRST = new Outline(0);
    public static final Outline SECOND = new Outline(1);
    public static final Outline THIRD = new Outline(2);
    public static final Outline FOURTH = new Outline(3);

    static {
        register(Outline.class);
    }

    /**
     * Calls the EnumBase no-arg constructor implicitly and sets no value itself.
     */
    protected Outline() {
    }

    protected Outline(int value) {
        super(value);
    }
}
