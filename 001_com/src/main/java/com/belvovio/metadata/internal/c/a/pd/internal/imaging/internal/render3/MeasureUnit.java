/*
 * Defines measurement unit int constants, numbered from 1: NONE 1, INCH 2 and CENTIMETER 3. The
 * static block registers them with EnumBase under display names.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class MeasureUnit extends EnumBase {
    public static final int NONE = 1;

    public static final int INCH = 2;

    public static final int CENTIMETER = 3;

    private MeasureUnit() {
    }

    private static final class MeasureUnitInfo extends EnumTypeBuilder {
        MeasureUnitInfo() {
            super(MeasureUnit.class, Integer.class);
            this.addConstant("None", (long)1);
            this.addConstant("Inch", (long)2);
            this.addConstant("Centimeter", (long)3);
        }
    }

    static {
        register(new MeasureUnitInfo());
    }
}
