/*
 * Holds two values, codes 0 and 1, each an int code paired with an instance of the same number,
 * and the class registers with the IntConstant base after both are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class TwoWayToken extends IntConstant<TwoWayToken>
{    
    protected TwoWayToken()
    {
    }

     protected TwoWayToken(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final TwoWayToken value0 = new TwoWayToken(0);

    public static final int code1 = 1;
    public static final TwoWayToken value1 = new TwoWayToken(1);

     
    static
    {
        register(TwoWayToken.class);
    }
}
