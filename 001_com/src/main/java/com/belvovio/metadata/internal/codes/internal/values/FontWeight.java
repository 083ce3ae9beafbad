/*
 * Eight FontWeight constants with consecutive values 0 through 7; each is created through the
 * protected constructor, and the class is then registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class FontWeight extends EnumBase<FontWeight> {
    public static final FontWeight FIRST = new FontWeight(0);
    public static final FontWeight SECOND = new FontWeight(1);
    public static final FontWeight THIRD = new FontWeight(2);
    public static final FontWeight FOURTH = new FontWeight(3);
    public static final FontWeight FIFTH = new FontWeight(4);
    public static final FontWeight SIXTH = new FontWeight(5);
    public static final FontWeight SEVENTH = new FontWeight(6);
    public static final FontWeight EIGHTH = new FontWeight(7);

    static {
        // Must follow the constant declarations, because static fields initialize in source order
        // and an earlier call would find all eight still null.
        register(FontWeight.class);
    }

    protected FontWeight() {
    }

    protected FontWeight(int value) {
        super(value);
    }
}
