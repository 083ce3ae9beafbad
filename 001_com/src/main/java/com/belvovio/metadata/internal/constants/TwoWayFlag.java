/*
 * Holds two values, codes 0 and 1, each an int code beside an instance of the same number, and
 * registers them with the IntConstant base when the class loads.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class TwoWayFlag extends IntConstant<TwoWayFlag>
{    
    protected TwoWayFlag()
    {
    }

     protected TwoWayFlag(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final TwoWayFlag value0 = new TwoWayFlag(0);

    public static final int code1 = 1;
    public static final TwoWayFlag value1 = new TwoWayFlag(1);

     
    static
    {
        register(TwoWayFlag.class);
    }
}
