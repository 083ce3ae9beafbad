/*
 * Holds three values, codes 0 to 2, each as a compile-time int and a matching instance, and the
 * class registers with the IntConstant base after building them.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class ThreeWayFlag extends IntConstant<ThreeWayFlag>
{    
    /**
     * Public, unlike the int constructor, so outside code can create an instance without passing a
     * code.
     */
    public ThreeWayFlag()
    {
    }

     protected ThreeWayFlag(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final ThreeWayFlag value0 = new ThreeWayFlag(0);

    public static final int code1 = 1;
    public static final ThreeWayFlag value1 = new ThreeWayFlag(1);

    public static final int code2 = 2;
    public static final ThreeWayFlag value2 = new ThreeWayFlag(2);

     
    static
    {
        register(ThreeWayFlag.class);
    }
}
