/*
 * Defines the fill kinds as short constants and registers their names with the shared Enum
 * registry. The numbering has a gap: values 3 to 6 have no named constant here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.enums;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class CdrFillType extends Enum {
    public static final short None = 0;
    public static final short Solid = 1;
    public static final short Gradient = 2;
    public static final short Pattern = 7;
    public static final short Pattern1 = 8;
    public static final short Bitmap = 9;
    public static final short FullColor = 10;
    public static final short Texture = 11;

    static {
        // Runs once, when the class is initialised; each addConstant must repeat the matching
        // field's value as a long, so both lists change together.
        Enum.register(new Enum.SimpleEnum(CdrFillType.class, Short.class) {
            {
                addConstant("None", 0L);
                addConstant("Solid", 1L);
                addConstant("Gradient", 2L);
                addConstant("Pattern", 7L);
                addConstant("Pattern1", 8L);
                addConstant("Bitmap", 9L);
                addConstant("FullColor", 10L);
                addConstant("Texture", 11L);
            }
        });
    }

    private CdrFillType() {
    }
}
