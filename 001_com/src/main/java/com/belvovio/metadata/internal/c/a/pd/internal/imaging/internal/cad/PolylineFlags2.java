/*
 * Defines three short flag values, marks the type with @EnumMarker, and registers the values with
 * EnumBase through a ConstantInfo subclass under PascalCase names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * AcDbPolyline flags
 */
@EnumMarker
public final class PolylineFlags2 extends EnumBase
{
    /**
     * CLOSED and PLINEGEN occupy bits 0 and 7, so a value with both set is 129, while NONE sets no
     * bit.
     */
    public static final short NONE = 0;
    public static final short CLOSED = 1;
    public static final short PLINEGEN = 128;

    static
    {
        register(new PolylineFlagsRegistry());
    }

    private PolylineFlags2()
    {
    }

    private static final class PolylineFlagsRegistry
        extends ConstantInfo
    {
        public PolylineFlagsRegistry()
        {
            super(PolylineFlags2.class, Short.class);
            addConstant("None", 0L);
            addConstant("Closed", 1L);
            addConstant("Plinegen", 128L);
        }
    }
}
