/*
 * Holds six values, codes 0 to 5, each an int code paired with an instance of the same number, and
 * registers them with the IntConstant base when the class loads.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class SixStepMode extends IntConstant<SixStepMode>
{    
    protected SixStepMode()
    {
    }

     protected SixStepMode(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final SixStepMode value0 = new SixStepMode(0);

    public static final int code1 = 1;
    public static final SixStepMode value1 = new SixStepMode(1);

    public static final int code2 = 2;
    public static final SixStepMode value2 = new SixStepMode(2);

    public static final int code3 = 3;
    public static final SixStepMode value3 = new SixStepMode(3);

    public static final int code4 = 4;
    public static final SixStepMode value4 = new SixStepMode(4);

    public static final int code5 = 5;
    public static final SixStepMode value5 = new SixStepMode(5);

     
    /**
     * Sits below every field so that, by textual initialization order, value0 through value5 are
     * built before register runs.
     */
    static
    {
        register(SixStepMode.class);
    }
}
