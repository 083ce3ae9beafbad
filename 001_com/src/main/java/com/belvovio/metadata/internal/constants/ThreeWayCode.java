/*
 * Holds three values with codes 0, 1 and 2, each an int code beside an instance built from the
 * same number, and registers the class with the IntConstant base once they exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class ThreeWayCode extends IntConstant<ThreeWayCode>
{    
    protected ThreeWayCode()
    {
    }

     protected ThreeWayCode(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final ThreeWayCode value0 = new ThreeWayCode(0);

    public static final int code1 = 1;
    public static final ThreeWayCode value1 = new ThreeWayCode(1);

    public static final int code2 = 2;
    public static final ThreeWayCode value2 = new ThreeWayCode(2);

     
    static
    {
        register(ThreeWayCode.class);
    }
}
