/*
 * Names the integer codes for TIFF photometric interpretations and registers them with EnumUtils,
 * so names and values can be matched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public final class TiffPhotometric extends EnumUtils {
    public static final int WHITE_IS_ZERO = 0;
    public static final int BLACK_IS_ZERO = 1;
    public static final int RGB = 2;
    public static final int RGB_PALETTE = 3;
    public static final int TRANSPARENCY_MASK = 4;
    public static final int CMYK = 5;
    public static final int YCBCR = 6;
    public static final int CIELAB = 8;
    /**
     * Values run 0 through 6, then 8, with no member for 7. UNSPECIFIED sits far above them at
     * 32767.
     */
    public static final int UNSPECIFIED = 32767;

    private TiffPhotometric() {
    }

    static {
        // Runs once at class initialization, pairing each name with the value of its constant.
        EnumUtils.register(new Builder(TiffPhotometric.class, Integer.class) {
            {
                this.addMember("WhiteIsZero", 0L);
                this.addMember("BlackIsZero", 1L);
                this.addMember("Rgb", 2L);
                this.addMember("RgbPalette", 3L);
                this.addMember("TransparencyMask", 4L);
                this.addMember("Cmyk", 5L);
                this.addMember("Ycbcr", 6L);
                this.addMember("Cielab", 8L);
                this.addMember("Unspecified", 32767L);
            }
        });
    }
}
