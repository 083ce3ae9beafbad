/*
 * Defines eleven values with codes 0 to 10, each an int code field beside an instance built from
 * the same number, and registers the class with the IntConstant base once all instances exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class ElevenLevel extends IntConstant<ElevenLevel>
{    
    /**
     * Public, and passes no code to the base, while every named value below goes through the int
     * constructor.
     */
    public ElevenLevel()
    {
    }

     protected ElevenLevel(int value)
    {
        super(value);
    }

    /**
     * Each code field is a compile-time constant, so it can serve as a switch label and is inlined
     * into callers, which need recompiling if a number changes.
     */
    public static final int code0 = 0;
    public static final ElevenLevel value0 = new ElevenLevel(0);

    public static final int code1 = 1;
    public static final ElevenLevel value1 = new ElevenLevel(1);

    public static final int code2 = 2;
    public static final ElevenLevel value2 = new ElevenLevel(2);

    public static final int code3 = 3;
    public static final ElevenLevel value3 = new ElevenLevel(3);

    public static final int code4 = 4;
    public static final ElevenLevel value4 = new ElevenLevel(4);

    public static final int code5 = 5;
    public static final ElevenLevel value5 = new ElevenLevel(5);

    public static final int code6 = 6;
    public static final ElevenLevel value6 = new ElevenLevel(6);

    public static final int code7 = 7;
    public static final ElevenLevel value7 = new ElevenLevel(7);

    public static final int code8 = 8;
    public static final ElevenLevel value8 = new ElevenLevel(8);

    public static final int code9 = 9;
    public static final ElevenLevel value9 = new ElevenLevel(9);

    public static final int code10 = 10;
    public static final ElevenLevel value10 = new ElevenLevel(10);

     
    /**
     * Kept after every field because Java runs static initializers in textual order, so value0
     * through value10 are built before register runs.
     */
    static
    {
        register(ElevenLevel.class);
    }
}
