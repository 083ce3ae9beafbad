package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Values are the two ASCII tag characters read as a little-endian 16-bit word: "BM" gives 'B'=0x42
 * in the low byte and 'M'=0x4D in the high byte, so 0x4D42.
 */
public final class ImageTypes extends EnumBase {
    /**
     * Windows bitmap; Magic tag: BM.
     */
    public static final int BITMAP = 0x4D42;
    /**
     * OS/2 bitmap array; Magic tag: BA.
     */
    public static final int BITMAP_ARRAY = 0x4142;
    /**
     * OS/2 color icon; Magic tag: CI.
     */
    public static final int COLOR_ICON = 0x4943;
    /**
     * OS/2 color pointer; Magic tag: CP.
     */
    public static final int COLOR_POINTER = 0x5043;
    /**
     * Windows icon; Magic tag: IC.
     */
    public static final int ICON = 0x4349;
    /**
     * OS/2 pointer; magic tag: PT.
     */
    public static final int POINTER = 0x5450;

    private ImageTypes() {
        /* not used */
    }

    static {
        // Registering the names lets the enum support look up display names such as "Bitmap" for
        // these values.
        register(new ImageTypeNames());
    }

    private static class ImageTypeNames extends EnumTypeBuilder {
        ImageTypeNames() {
            super(ImageTypes.class, Integer.class);
            addConstant("Bitmap", ImageTypes.BITMAP);
            addConstant("BitmapArray", ImageTypes.BITMAP_ARRAY);
            addConstant("ColorIcon", ImageTypes.COLOR_ICON);
            addConstant("ColorPointer", ImageTypes.COLOR_POINTER);
            addConstant("Icon", ImageTypes.ICON);
            addConstant("Pointer", ImageTypes.POINTER);
        }
    }
}
