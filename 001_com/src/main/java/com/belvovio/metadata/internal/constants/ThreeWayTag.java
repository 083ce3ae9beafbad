/*
 * Holds three values, codes 0 to 2, exposed as int fields and as instances built from them, and
 * registers them with the IntConstant base when the class loads.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class ThreeWayTag extends IntConstant<ThreeWayTag>
{    
    protected ThreeWayTag()
    {
    }

     protected ThreeWayTag(int value)
    {
        super(value);
    }

    /**
     * A compile-time constant, so it is usable as a switch label and is inlined into callers.
     */
    public static final int code0 = 0;
    public static final ThreeWayTag value0 = new ThreeWayTag(0);

    public static final int code1 = 1;
    public static final ThreeWayTag value1 = new ThreeWayTag(1);

    public static final int code2 = 2;
    public static final ThreeWayTag value2 = new ThreeWayTag(2);

     
    static
    {
        register(ThreeWayTag.class);
    }
}
