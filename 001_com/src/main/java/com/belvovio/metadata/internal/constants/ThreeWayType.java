/*
 * Holds three values with codes 0 to 2 as int codes and matching instances, and registers the
 * class with the IntConstant base once they are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class ThreeWayType extends IntConstant<ThreeWayType>
{    
    /**
     * Public, so code outside the package can create an instance without supplying a code.
     */
    public ThreeWayType()
    {
    }

     protected ThreeWayType(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final ThreeWayType value0 = new ThreeWayType(0);

    public static final int code1 = 1;
    public static final ThreeWayType value1 = new ThreeWayType(1);

    public static final int code2 = 2;
    public static final ThreeWayType value2 = new ThreeWayType(2);

     
    static
    {
        register(ThreeWayType.class);
    }
}
