/*
 * Eight Animation constants with consecutive values 0 through 7, each built once through the
 * protected constructor, then registered with EnumBase.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Animation extends EnumBase<Animation> {
    public static final Animation FIRST = new Animation(0);
    public static final Animation SECOND = new Animation(1);
    public static final Animation THIRD = new Animation(2);
    public static final Animation FOURTH = new Animation(3);
    public static final Animation FIFTH = new Animation(4);
    public static final Animation SIXTH = new Animation(5);
    public static final Animation SEVENTH = new Animation(6);
    public static final Animation EIGHTH = new Animation(7);

    static {
        // Static initializers run in source order, so all eight constants above are already
        // assigned when register is called.
        register(Animation.class);
    }

    public Animation() {
    }

    protected Animation(int value) {
        super(value);
    }
}
