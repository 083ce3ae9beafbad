/*
 * Integer codes 1 to 5 for physical units, which the static block also registers by name with the
 * Enum base class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources.resolutionenums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class PhysicalUnit extends Enum {
    public static final int Inches = 1;
    public static final int Centimeters = 2;
    public static final int Points = 3;
    public static final int Picas = 4;
    public static final int Columns = 5;

    private PhysicalUnit() {
    }

    static {
        // The names and values registered here are declared apart from the constants above and
        // must match them.
        register(new SimpleEnum(PhysicalUnit.class, Integer.class) {
            {
                this.lI("Inches", 1L);
                this.lI("Centimeters", 2L);
                this.lI("Points", 3L);
                this.lI("Picas", 4L);
                this.lI("Columns", 5L);
            }
        });
    }
}
