/*
 * Holds twelve values, codes 0 to 11, each exposed both as an int code and as an instance built
 * from that number, and registers the class with the IntConstant base once every instance exists.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class TwelveSlotType extends IntConstant<TwelveSlotType>
{    
    /**
     * Public, and passes no code to the base; the twelve named values use the int constructor
     * instead.
     */
    public TwelveSlotType()
    {
    }

     protected TwelveSlotType(int value)
    {
        super(value);
    }

    /**
     * Each value field is built from the same number as its code field, so keep both in step when
     * adding an entry, and recompile any callers that inline the int.
     */
    public static final int code0 = 0;
    public static final TwelveSlotType value0 = new TwelveSlotType(0);

    public static final int code1 = 1;
    public static final TwelveSlotType value1 = new TwelveSlotType(1);

    public static final int code2 = 2;
    public static final TwelveSlotType value2 = new TwelveSlotType(2);

    public static final int code3 = 3;
    public static final TwelveSlotType value3 = new TwelveSlotType(3);

    public static final int code4 = 4;
    public static final TwelveSlotType value4 = new TwelveSlotType(4);

    public static final int code5 = 5;
    public static final TwelveSlotType value5 = new TwelveSlotType(5);

    public static final int code6 = 6;
    public static final TwelveSlotType value6 = new TwelveSlotType(6);

    public static final int code7 = 7;
    public static final TwelveSlotType value7 = new TwelveSlotType(7);

    public static final int code8 = 8;
    public static final TwelveSlotType value8 = new TwelveSlotType(8);

    public static final int code9 = 9;
    public static final TwelveSlotType value9 = new TwelveSlotType(9);

    public static final int code10 = 10;
    public static final TwelveSlotType value10 = new TwelveSlotType(10);

    public static final int code11 = 11;
    public static final TwelveSlotType value11 = new TwelveSlotType(11);

     
    /**
     * Java runs static initializers in textual order, so placing this last means register sees all
     * twelve instances.
     */
    static
    {
        register(TwelveSlotType.class);
    }
}
