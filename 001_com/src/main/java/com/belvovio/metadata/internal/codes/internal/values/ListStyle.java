/*
 * Five ListStyle constants numbered 0 to 4, registered with EnumBase as the class initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class ListStyle extends EnumBase<ListStyle> {
    public static final ListStyle FIRST = new ListStyle(0);
    public static final ListStyle SECOND = new ListStyle(1);
    public static final ListStyle THIRD = new ListStyle(2);
    public static final ListStyle FOURTH = new ListStyle(3);
    public static final ListStyle FIFTH = new ListStyle(4);

    static {
        // Static initialization runs in source order, so the five constants above already exist
        // when register is called.
        register(ListStyle.class);
    }

    protected ListStyle() {
    }

    protected ListStyle(int value) {
        super(value);
    }
}
