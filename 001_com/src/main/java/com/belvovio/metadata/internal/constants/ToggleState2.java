/*
 * Holds two values, codes 0 and 1, each an int code plus an instance of the same number, and
 * registers them with the IntConstant base at class load.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class ToggleState2 extends IntConstant<ToggleState2>
{    
    protected ToggleState2()
    {
    }

     protected ToggleState2(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final ToggleState2 value0 = new ToggleState2(0);

    public static final int code1 = 1;
    public static final ToggleState2 value1 = new ToggleState2(1);

     
    static
    {
        register(ToggleState2.class);
    }
}
