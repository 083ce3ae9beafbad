/*
 * Integer constants 0 to 4 name monochrome, 4-bit colour and grayscale, and 8-bit colour and
 * grayscale palettes. The static block registers the same values under display names with Enum,
 * and the private constructor allows no instances.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dithering;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

final class PaletteFormat extends Enum {
    public static final int MONOCHROME = 0;
    public static final int COLOR_4_BIT = 1;
    public static final int GRAYSCALE_4_BIT = 2;
    public static final int COLOR_8_BIT = 3;
    public static final int GRAYSCALE_8_BIT = 4;

    static
    {
        Enum.register(new Enum.SimpleEnum(PaletteFormat.class, Integer.class)
            {{
                    addConstant("Monochrome", 0L);
                    addConstant("Color4Bit", 1L);
                    addConstant("Grayscale4Bit", 2L);
                    addConstant("Color8Bit", 3L);
                    addConstant("Grayscale8Bit", 4L);
            }});
    }

    private PaletteFormat() {
    }
}
