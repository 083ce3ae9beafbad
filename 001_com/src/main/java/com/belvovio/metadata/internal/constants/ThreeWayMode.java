/*
 * Holds four values, codes 0 to 3, each an int code paired with an instance of the same number,
 * and registers them with the IntConstant base once all are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class ThreeWayMode extends IntConstant<ThreeWayMode>
{    
    protected ThreeWayMode()
    {
    }

     protected ThreeWayMode(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final ThreeWayMode value0 = new ThreeWayMode(0);

    public static final int code1 = 1;
    public static final ThreeWayMode value1 = new ThreeWayMode(1);

    public static final int code2 = 2;
    public static final ThreeWayMode value2 = new ThreeWayMode(2);

    public static final int code3 = 3;
    public static final ThreeWayMode value3 = new ThreeWayMode(3);

     
    static
    {
        // Must stay after the fields, since static initializers run in textual order and moving it
        // up would call register before value0 to value3 exist.
        register(ThreeWayMode.class);
    }
}
