/*
 * Holds four values, codes 0 to 3, each given both as a compile-time int and as an instance made
 * from that int, and registers them with the IntConstant base when the class loads.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class FourWayChoice extends IntConstant<FourWayChoice>
{    
    public FourWayChoice()
    {
    }

     protected FourWayChoice(int value)
    {
        super(value);
    }

    /**
     * As compile-time constants, the code fields can serve as switch labels and are copied into
     * callers when those callers are compiled.
     */
    public static final int code0 = 0;
    public static final FourWayChoice value0 = new FourWayChoice(0);

    public static final int code1 = 1;
    public static final FourWayChoice value1 = new FourWayChoice(1);

    public static final int code2 = 2;
    public static final FourWayChoice value2 = new FourWayChoice(2);

    public static final int code3 = 3;
    public static final FourWayChoice value3 = new FourWayChoice(3);

     
    static
    {
        register(FourWayChoice.class);
    }
}
