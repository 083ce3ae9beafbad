/*
 * Defines twelve values with codes 0 to 11, each int code field paired with an instance built from
 * the same number, and the static block registers the class with the IntConstant base after all
 * twelve exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class TwelveSlotKind extends IntConstant<TwelveSlotKind>
{    
    /**
     * Public, and passes no code to the base, while the named values all go through the int
     * constructor.
     */
    public TwelveSlotKind()
    {
    }

     protected TwelveSlotKind(int value)
    {
        super(value);
    }

    /**
     * The code fields are compile-time constants, so they can be switch labels and are inlined
     * into callers, which need recompiling when a number changes.
     */
    public static final int code0 = 0;
    public static final TwelveSlotKind value0 = new TwelveSlotKind(0);

    public static final int code1 = 1;
    public static final TwelveSlotKind value1 = new TwelveSlotKind(1);

    public static final int code2 = 2;
    public static final TwelveSlotKind value2 = new TwelveSlotKind(2);

    public static final int code3 = 3;
    public static final TwelveSlotKind value3 = new TwelveSlotKind(3);

    public static final int code4 = 4;
    public static final TwelveSlotKind value4 = new TwelveSlotKind(4);

    public static final int code5 = 5;
    public static final TwelveSlotKind value5 = new TwelveSlotKind(5);

    public static final int code6 = 6;
    public static final TwelveSlotKind value6 = new TwelveSlotKind(6);

    public static final int code7 = 7;
    public static final TwelveSlotKind value7 = new TwelveSlotKind(7);

    public static final int code8 = 8;
    public static final TwelveSlotKind value8 = new TwelveSlotKind(8);

    public static final int code9 = 9;
    public static final TwelveSlotKind value9 = new TwelveSlotKind(9);

    public static final int code10 = 10;
    public static final TwelveSlotKind value10 = new TwelveSlotKind(10);

    public static final int code11 = 11;
    public static final TwelveSlotKind value11 = new TwelveSlotKind(11);

     
    /**
     * Stays after the fields so value0 through value11 are built before register runs.
     */
    static
    {
        register(TwelveSlotKind.class);
    }
}
