/*
 * Offers four values with codes 0 to 3 as int fields and matching instances, then registers the
 * class with the IntConstant base once they exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class FourWayKind extends IntConstant<FourWayKind>
{    
    /**
     * Both constructors are protected in a final class, so instances can be made only inside this
     * package.
     */
    protected FourWayKind()
    {
    }

     protected FourWayKind(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final FourWayKind value0 = new FourWayKind(0);

    public static final int code1 = 1;
    public static final FourWayKind value1 = new FourWayKind(1);

    public static final int code2 = 2;
    public static final FourWayKind value2 = new FourWayKind(2);

    public static final int code3 = 3;
    public static final FourWayKind value3 = new FourWayKind(3);

     
    static
    {
        register(FourWayKind.class);
    }
}
