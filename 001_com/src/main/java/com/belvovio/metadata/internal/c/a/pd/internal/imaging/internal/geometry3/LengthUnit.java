/*
 * Holds two integer unit codes. When the class loads, it registers the same values under the names
 * Emu and Pt with the EnumBase registry; the private constructor keeps it from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumBase;

/**
 * Measurement unit for shape geometry.
 */
public final class LengthUnit extends EnumBase {
    /**
     * Length in English Metric Units.
     */
    public static final int EMU = 12700;

    /**
     * Length in points.
     */
    public static final int POINT = 1;

    private LengthUnit() {
    }

    static {
        EnumBase.register(new UnitEntry());
    }

    private final static class UnitEntry extends EnumTypeBuilder {
        UnitEntry() {
            super(LengthUnit.class, Integer.class);
            addConstant("Emu", 12700L);
            addConstant("Pt", 1L);
        }
    }
}
