/*
 * Seven Border constants numbered 0 through 6, one per valued constructor call, followed by
 * registration of the class with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Border extends EnumBase<Border> {
    public static final Border FIRST = new Border(0);
    public static final Border SECOND = new Border(1);
    public static final Border THIRD = new Border(2);
    public static final Border FOURTH = new Border(3);
    public static final Border FIFTH = new Border(4);
    public static final Border SIXTH = new Border(5);
    public static final Border SEVENTH = new Border(6);

    static {
        // Must stay below the constant declarations; static fields initialize in source order, so
        // moving this up would register while the fields are still null.
        register(Border.class);
    }

    protected Border() {
    }

    protected Border(int value) {
        super(value);
    }
}
