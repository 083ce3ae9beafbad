/*
 * Holds four values, codes 0 through 3, each exposed as an int code and as an instance built from
 * it, and registers them with the IntConstant base once all four are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class FourWayOption extends IntConstant<FourWayOption>
{    
    protected FourWayOption()
    {
    }

     protected FourWayOption(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final FourWayOption value0 = new FourWayOption(0);

    public static final int code1 = 1;
    public static final FourWayOption value1 = new FourWayOption(1);

    public static final int code2 = 2;
    public static final FourWayOption value2 = new FourWayOption(2);

    public static final int code3 = 3;
    public static final FourWayOption value3 = new FourWayOption(3);

     
    /**
     * Kept after the fields because Java runs static initializers in textual order, so value0 to
     * value3 are set before register.
     */
    static
    {
        register(FourWayOption.class);
    }
}
