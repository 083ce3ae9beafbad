/*
 * Holds three values, codes 0 to 2, as int fields plus matching instances, and registers them with
 * the IntConstant base at class load.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class ThreeWayChoice extends IntConstant<ThreeWayChoice>
{    
    protected ThreeWayChoice()
    {
    }

     /**
      * Protected in a final class, so further instances can come only from this package.
      */
     protected ThreeWayChoice(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final ThreeWayChoice value0 = new ThreeWayChoice(0);

    public static final int code1 = 1;
    public static final ThreeWayChoice value1 = new ThreeWayChoice(1);

    public static final int code2 = 2;
    public static final ThreeWayChoice value2 = new ThreeWayChoice(2);

     
    static
    {
        register(ThreeWayChoice.class);
    }
}
