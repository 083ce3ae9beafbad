/*
 * Defines nine values with codes 0 to 8, each int code sitting beside an instance of the same
 * number, and registers the class with the IntConstant base after all nine exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class NineWayType extends IntConstant<NineWayType>
{    
    /**
     * Takes no value and, being protected in a final class, can be called only from this package;
     * the named values use the int constructor instead.
     */
    protected NineWayType()
    {
    }

     protected NineWayType(int value)
    {
        super(value);
    }

    /**
     * The code fields are compile-time constants, so they work as switch labels and are inlined
     * into callers, which must be recompiled if a number changes.
     */
    public static final int code0 = 0;
    public static final NineWayType value0 = new NineWayType(0);

    public static final int code1 = 1;
    public static final NineWayType value1 = new NineWayType(1);

    public static final int code2 = 2;
    public static final NineWayType value2 = new NineWayType(2);

    public static final int code3 = 3;
    public static final NineWayType value3 = new NineWayType(3);

    public static final int code4 = 4;
    public static final NineWayType value4 = new NineWayType(4);

    public static final int code5 = 5;
    public static final NineWayType value5 = new NineWayType(5);

    public static final int code6 = 6;
    public static final NineWayType value6 = new NineWayType(6);

    public static final int code7 = 7;
    public static final NineWayType value7 = new NineWayType(7);

    public static final int code8 = 8;
    public static final NineWayType value8 = new NineWayType(8);

     
    static
    {
        register(NineWayType.class);
    }
}
