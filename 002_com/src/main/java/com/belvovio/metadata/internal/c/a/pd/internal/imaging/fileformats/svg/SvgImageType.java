/*
 * Image type codes 0 to 5, with Unknown last, registered by name in the static block with the same
 * values as the constants, so both lists have to change together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class SvgImageType extends Enum {
    public static final int Jpeg = 0;
    public static final int Png = 1;
    public static final int Bmp = 2;
    public static final int Gif = 3;
    public static final int Tiff = 4;
    public static final int Unknown = 5;

    private SvgImageType() {
    }

    static {
        register(new SimpleEnum(SvgImageType.class, Integer.class) {
            {
                this.lI("Jpeg", 0L);
                this.lI("Png", 1L);
                this.lI("Bmp", 2L);
                this.lI("Gif", 3L);
                this.lI("Tiff", 4L);
                this.lI("Unknown", 5L);
            }
        });
    }
}
