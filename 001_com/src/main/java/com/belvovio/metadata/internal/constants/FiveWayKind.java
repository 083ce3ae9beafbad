/*
 * Holds five values, codes 0 through 4, as int code fields paired with instances of the same
 * number, and the class registers itself with the IntConstant base after these are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class FiveWayKind extends IntConstant<FiveWayKind>
{    
    public FiveWayKind()
    {
    }

     /**
      * Protected in a final class, so only code in this package can build further instances.
      */
     protected FiveWayKind(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final FiveWayKind value0 = new FiveWayKind(0);

    public static final int code1 = 1;
    public static final FiveWayKind value1 = new FiveWayKind(1);

    public static final int code2 = 2;
    public static final FiveWayKind value2 = new FiveWayKind(2);

    public static final int code3 = 3;
    public static final FiveWayKind value3 = new FiveWayKind(3);

    public static final int code4 = 4;
    public static final FiveWayKind value4 = new FiveWayKind(4);

     
    static
    {
        register(FiveWayKind.class);
    }
}
