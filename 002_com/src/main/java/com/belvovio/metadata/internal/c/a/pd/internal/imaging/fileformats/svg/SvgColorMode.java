/*
 * Colour mode codes 0 to 4, each registered by name with the Enum base in the static block; the
 * registered values are declared separately from the constants and must stay equal to them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class SvgColorMode extends Enum {
    public static final int Grayscale = 0;
    public static final int YCbCr = 1;
    public static final int Cmyk = 2;
    public static final int Ycck = 3;
    public static final int Rgb = 4;

    private SvgColorMode() {
    }

    static {
        register(new SimpleEnum(SvgColorMode.class, Integer.class) {
            {
                this.lI("Grayscale", 0L);
                this.lI("YCbCr", 1L);
                this.lI("Cmyk", 2L);
                this.lI("Ycck", 3L);
                this.lI("Rgb", 4L);
            }
        });
    }
}
