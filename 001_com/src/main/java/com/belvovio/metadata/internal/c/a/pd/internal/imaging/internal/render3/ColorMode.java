/*
 * Defines the color mode int constants: RGB 0, INDEXED 1 and GRAYSCALE 2. The static block
 * registers each value with EnumBase under the display names "Rgb", "Indexed" and "GrayScale".
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class ColorMode extends EnumBase {
    public static final int RGB = 0;

    public static final int INDEXED = 1;

    public static final int GRAYSCALE = 2;

    private ColorMode() {
    }

    private static final class ColorModeInfo extends EnumTypeBuilder {
        ColorModeInfo() {
            super(ColorMode.class, Integer.class);
            this.addConstant("Rgb", (long)0);
            this.addConstant("Indexed", (long)1);
            this.addConstant("GrayScale", (long)2);
        }
    }

    static {
        register(new ColorModeInfo());
    }
}
