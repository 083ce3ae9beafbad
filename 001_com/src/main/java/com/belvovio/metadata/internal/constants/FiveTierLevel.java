/*
 * Defines five values with codes 0 to 4, each an int code beside an instance built from the same
 * number, and registers the class with the IntConstant base once all instances exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class FiveTierLevel extends IntConstant<FiveTierLevel>
{    
    public FiveTierLevel()
    {
    }

     protected FiveTierLevel(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final FiveTierLevel value0 = new FiveTierLevel(0);

    public static final int code1 = 1;
    public static final FiveTierLevel value1 = new FiveTierLevel(1);

    public static final int code2 = 2;
    public static final FiveTierLevel value2 = new FiveTierLevel(2);

    public static final int code3 = 3;
    public static final FiveTierLevel value3 = new FiveTierLevel(3);

    public static final int code4 = 4;
    public static final FiveTierLevel value4 = new FiveTierLevel(4);

     
    /**
     * Runs after every field initializer, so value0 to value4 are already built when register is
     * called.
     */
    static
    {
        register(FiveTierLevel.class);
    }
}
