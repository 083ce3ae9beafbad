/*
 * Registers the six bitmap-family signature values as named constants with the shared Enum
 * registry when the class loads. The class itself cannot be instantiated.
 */
package com.belvovio.metadata.internal.bitmap.decoding;

import com.belvovio.metadata.internal.imaging.graphics.core.system.Enum;

public final class ImageType extends Enum {
    public static final int BITMAP_SIGNATURE = 0x4D42;
    public static final int BITMAP_ARRAY_SIGNATURE = 0x4142;
    public static final int COLOR_ICON_SIGNATURE = 0x4943;
    public static final int COLOR_POINTER_SIGNATURE = 0x5043;
    public static final int ICON_SIGNATURE = 0x4349;
    public static final int POINTER_SIGNATURE = 0x5450;

    private ImageType() {
    }

    static {
        // Runs in a static initializer, so registration happens once, when ImageType is first
        // initialized. Lookups through Enum find these names only after that.
        Enum.register(new Enum.SimpleEnum(ImageType.class, Integer.class) {
            {
                addConstant("Bitmap", BITMAP_SIGNATURE);
                addConstant("BitmapArray", BITMAP_ARRAY_SIGNATURE);
                addConstant("ColorIcon", COLOR_ICON_SIGNATURE);
                addConstant("ColorPointer", COLOR_POINTER_SIGNATURE);
                addConstant("Icon", ICON_SIGNATURE);
                addConstant("Pointer", POINTER_SIGNATURE);
            }
        });
    }
}
