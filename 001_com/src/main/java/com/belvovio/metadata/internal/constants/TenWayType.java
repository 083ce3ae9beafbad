/*
 * Holds ten values with codes 0 to 9, each offered as a compile-time int and as an instance built
 * from it, and the class registers itself with the IntConstant base once all ten are built.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class TenWayType extends IntConstant<TenWayType>
{    
    /**
     * Protected in a final class, so only this package may create an instance without a value.
     */
    protected TenWayType()
    {
    }

     protected TenWayType(int value)
    {
        super(value);
    }

    /**
     * Each value field is built from the same number as its code field, so keep the two in step
     * when adding or changing an entry.
     */
    public static final int code0 = 0;
    public static final TenWayType value0 = new TenWayType(0);

    public static final int code1 = 1;
    public static final TenWayType value1 = new TenWayType(1);

    public static final int code2 = 2;
    public static final TenWayType value2 = new TenWayType(2);

    public static final int code3 = 3;
    public static final TenWayType value3 = new TenWayType(3);

    public static final int code4 = 4;
    public static final TenWayType value4 = new TenWayType(4);

    public static final int code5 = 5;
    public static final TenWayType value5 = new TenWayType(5);

    public static final int code6 = 6;
    public static final TenWayType value6 = new TenWayType(6);

    public static final int code7 = 7;
    public static final TenWayType value7 = new TenWayType(7);

    public static final int code8 = 8;
    public static final TenWayType value8 = new TenWayType(8);

    public static final int code9 = 9;
    public static final TenWayType value9 = new TenWayType(9);

     
    static
    {
        register(TenWayType.class);
    }
}
