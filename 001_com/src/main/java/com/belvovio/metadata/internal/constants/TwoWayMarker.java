/*
 * Holds two values, codes 0 and 1, each given as an int code and as an instance built from it,
 * then registers them with the IntConstant base once both exist.
 */
package com.belvovio.metadata.internal.constants;

import com.belvovio.metadata.internal.core.base.common.internal.conversion2.IntConstant;

public final class TwoWayMarker extends IntConstant<TwoWayMarker>
{    
    protected TwoWayMarker()
    {
    }

     protected TwoWayMarker(int value)
    {
        super(value);
    }

    public static final int code0 = 0;
    public static final TwoWayMarker value0 = new TwoWayMarker(0);

    public static final int code1 = 1;
    public static final TwoWayMarker value1 = new TwoWayMarker(1);

     
    static
    {
        register(TwoWayMarker.class);
    }
}
