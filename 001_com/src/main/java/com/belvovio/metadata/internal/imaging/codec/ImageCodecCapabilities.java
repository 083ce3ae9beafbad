/*
 * Defines int bit flags for capabilities and registers them as a FlaggedEnum, so one value may
 * combine several flags with bitwise OR; for example HAS_ALPHA | COLOR_SPACE_RGB gives 0x12.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.arrays.EnumAttribute;

@EnumAttribute
public final class ImageCodecCapabilities extends com.belvovio.metadata.internal.imaging.ported.drawing.system.Enum {

    public static final int CACHING = 0x20000;
    public static final int COLOR_SPACE_CMYK = 0x20;
    public static final int COLOR_SPACE_GRAY = 0x40;
    public static final int COLOR_SPACE_RGB = 0x10;
    public static final int COLOR_SPACE_YCBCR = 0x80;
    public static final int COLOR_SPACE_YCCK = 0x100;
    public static final int HAS_ALPHA = 0x2;
    public static final int HAS_REAL_DPI = 0x1000;
    public static final int HAS_REAL_PIXEL_SIZE = 0x2000;
    public static final int HAS_TRANSLUCENT = 0x4;
    /**
     * NONE has no bits set, so OR-ing it into a value changes nothing and masking any value with
     * it gives 0.
     */
    public static final int NONE = 0x0;
    public static final int PARTIALLY_SCALABLE = 0x8;
    public static final int READ_ONLY = 0x10000;
    public static final int SCALABLE = 0x1;
    static {
        // Each registered decimal value matches its constant, such as 4096 for 0x1000 and 131072
        // for 0x20000, so a change to a constant needs the same change here.
        register(new FlaggedEnum(ImageCodecCapabilities.class, Integer.class) {
            {
                addConstant("Caching", 131072l);
                addConstant("ColorSpaceCmyk", 32l);
                addConstant("ColorSpaceGray", 64l);
                addConstant("ColorSpaceRgb", 16l);
                addConstant("ColorSpaceYcbcr", 128l);
                addConstant("ColorSpaceYcck", 256l);
                addConstant("HasAlpha", 2l);
                addConstant("HasRealDpi", 4096l);
                addConstant("HasRealPixelSize", 8192l);
                addConstant("HasTranslucent", 4l);
                addConstant("None", 0l);
                addConstant("PartiallyScalable", 8l);
                addConstant("ReadOnly", 65536l);
                addConstant("Scalable", 1l);
            }
        });
    }

}
