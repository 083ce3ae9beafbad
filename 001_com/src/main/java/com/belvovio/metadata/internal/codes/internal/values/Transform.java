/*
 * Five Transform constants numbered 0 to 4, registered with EnumBase once the class initializes.
 */
package com.belvovio.metadata.internal.codes.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.common.EnumBase;

public final class Transform extends EnumBase<Transform> {
    public static final Transform FIRST = new Transform(0);
    public static final Transform SECOND = new Transform(1);
    public static final Transform THIRD = new Transform(2);
    public static final Transform FOURTH = new Transform(3);
    public static final Transform FIFTH = new Transform(4);

    static {
        // Static initialization runs in textual order, so all five constants are assigned before
        // this call.
        register(Transform.class);
    }

    protected Transform() {
    }

    protected Transform(int value) {
        super(value);
    }
}
