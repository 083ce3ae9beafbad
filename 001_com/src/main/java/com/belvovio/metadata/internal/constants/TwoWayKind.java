/*
 * Holds two values, codes 0 and 1, as int codes and matching instances, and registers them with
 * the IntConstant base at class load after both instances are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class TwoWayKind extends IntConstant
{    
    public TwoWayKind()
    {
    }

     protected TwoWayKind(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final TwoWayKind value0 = new TwoWayKind(0);

    public static final int code1 = 1;
    public static final TwoWayKind value1 = new TwoWayKind(1);

     
    static
    {
        register(TwoWayKind.class);
    }
}
