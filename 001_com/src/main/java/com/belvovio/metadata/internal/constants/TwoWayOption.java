/*
 * Holds two values, codes 0 and 1, as int codes and matching instances, and its public no-argument
 * constructor lets outside code make an instance without a code.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class TwoWayOption extends IntConstant<TwoWayOption>
{    
    public TwoWayOption()
    {
    }

     protected TwoWayOption(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final TwoWayOption value0 = new TwoWayOption(0);

    public static final int code1 = 1;
    public static final TwoWayOption value1 = new TwoWayOption(1);

     
    static
    {
        register(TwoWayOption.class);
    }
}
