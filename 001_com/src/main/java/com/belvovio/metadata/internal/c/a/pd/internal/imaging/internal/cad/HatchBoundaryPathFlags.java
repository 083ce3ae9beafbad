/*
 * Defines hatch boundary path bit flags, marks the type with @EnumMarker, and registers them with
 * EnumBase through a ConstantInfo subclass under PascalCase names such as "Polyline" rather than
 * the upper-case field names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Hatch boundary path flags
 */
@EnumMarker
public final class HatchBoundaryPathFlags extends EnumBase
{
    /**
     * DEFAULT is zero and sets no bit; the rest are powers of two up to 16, so EXTERNAL | DERIVED
     * | OUTERMOST gives 21 and each bit can be tested with &.
     */
    public static final int DEFAULT = 0;
    public static final int EXTERNAL = 1;
    public static final int POLYLINE = 2;
    public static final int DERIVED = 4;
    public static final int TEXTBOX = 8;
    public static final int OUTERMOST = 16;

    private HatchBoundaryPathFlags()
    {
    }

    static
    {
        EnumBase.register(new HatchBoundaryPathFlagsRegistry());
    }

    private static final class HatchBoundaryPathFlagsRegistry
        extends ConstantInfo
    {
        public HatchBoundaryPathFlagsRegistry()
        {
            super(HatchBoundaryPathFlags.class, Integer.class);
            addConstant("Default", 0L);
            addConstant("External", 1L);
            addConstant("Polyline", 2L);
            addConstant("Derived", 4L);
            addConstant("Textbox", 8L);
            addConstant("Outermost", 16L);
        }
    }
}
