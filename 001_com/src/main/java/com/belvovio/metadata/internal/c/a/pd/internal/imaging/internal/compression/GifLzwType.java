/*
 * Registers the three LZW variant codes (0 Gif, 1 GifLinear, 2 Tiff) with EnumBase under their
 * display names. The class only holds these constants and has a private constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class GifLzwType extends EnumBase {
    public static final int GIF = 0;
    public static final int GIF_LINEAR = 1;
    public static final int TIFF = 2;

    static {
        register(new EnumTypeBuilder(GifLzwType.class, Integer.class) {
            {
                addConstant("Gif", 0L);
                addConstant("GifLinear", 1L);
                addConstant("Tiff", 2L);
            }
        });

    }

    private GifLzwType() {
    }
}
