/*
 * Names the integer codes for TIFF compression schemes and registers each name with EnumUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class TiffCompression extends EnumUtils {
    public static final int NONE = 1;
    public static final int RLE = 2;
    public static final int LZW = 5;
    public static final int CCITT3 = 3;
    public static final int CCITT4 = 4;
    public static final int JPEG = 6;
    public static final int PACKBITS = 32773;

    private TiffCompression() {
    }

    static {
        // Runs once at class initialization. Each name is paired with the value of its matching
        // constant, though registration order differs from numeric order.
        EnumUtils.register(new Builder(TiffCompression.class, Integer.class) {
            {
                this.addMember("None", 1L);
                this.addMember("Rle", 2L);
                this.addMember("Lzw", 5L);
                this.addMember("Ccitt3", 3L);
                this.addMember("Ccitt4", 4L);
                this.addMember("Jpeg", 6L);
                this.addMember("PackBits", 32773L);
            }
        });
    }
}
