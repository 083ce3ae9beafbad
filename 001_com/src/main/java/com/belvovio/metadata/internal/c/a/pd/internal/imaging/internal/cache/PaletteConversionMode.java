/*
 * Defines three palette conversion modes as int constants and registers each with EnumBase under a
 * display name, widened to long.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class PaletteConversionMode extends EnumBase {
    public static final int PALETTE_IGNORE = 0;
    public static final int PALETTE_CONVERSION = 1;
    public static final int CUSTOM_CONVERTER = 2;

    private PaletteConversionMode() {
    }

    static {
        // Each display name maps one-to-one to a constant's value: 0, 1 and 2.
        register(new EnumTypeBuilder(PaletteConversionMode.class, Integer.class) {
            {
                this.addConstant("PaletteIgnore", (long) PALETTE_IGNORE);
                this.addConstant("PaletteConversion", (long) PALETTE_CONVERSION);
                this.addConstant("CustomConverter", (long) CUSTOM_CONVERTER);
            }
        });
    }
}
