/*
 * Holds the unit type codes 0 to 6 as ints and registers them under their field names with the
 * Enum registry from a static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusUnitType extends Enum {
    public static final int UnitTypeWorld = 0;
    public static final int UnitTypeDisplay = 1;
    public static final int UnitTypePixel = 2;
    public static final int UnitTypePoint = 3;
    public static final int UnitTypeInch = 4;
    public static final int UnitTypeDocument = 5;
    public static final int UnitTypeMillimeter = 6;

    private EmfPlusUnitType() {
    }

    static {
        // The seven entries here mirror the seven fields above in order and value, from
        // UnitTypeWorld at 0 to UnitTypeMillimeter at 6.
        Enum.register(new Enum.SimpleEnum(EmfPlusUnitType.class, Integer.class) {
            {
                addConstant("UnitTypeWorld", 0L);
                addConstant("UnitTypeDisplay", 1L);
                addConstant("UnitTypePixel", 2L);
                addConstant("UnitTypePoint", 3L);
                addConstant("UnitTypeInch", 4L);
                addConstant("UnitTypeDocument", 5L);
                addConstant("UnitTypeMillimeter", 6L);
            }
        });
    }
}
