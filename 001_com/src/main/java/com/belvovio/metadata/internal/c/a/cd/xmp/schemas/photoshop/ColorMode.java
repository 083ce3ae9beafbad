/*
 * Names Photoshop image color modes as byte constants, and a static block registers the same eight
 * name and value pairs with the base Enum, backed by Byte. Each value is written twice, so a
 * change must be made in both places.
 */
package com.belvovio.metadata.internal.c.a.cd.xmp.schemas.photoshop;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Specifies PhotoShop image color modes.
 */
public final class ColorMode extends Enum {
    /**
     * The private constructor means no instances are created outside the class.
     */
    private ColorMode() {
    }

    static {
        register(new SimpleEnum(ColorMode.class, Byte.class) {
            {
                addConstant("Bitmap", 0L);
                addConstant("GrayScale", 1L);
                addConstant("IndexedColor", 2L);
                addConstant("Rgb", 3L);
                addConstant("Cmyk", 4L);
                // Values 5 and 6 are not registered, so they have no name here.
                addConstant("MultiChannel", 7L);
                addConstant("Duotone", 8L);
                addConstant("LabColor", 9L);
            }
        });
    }

    /**
     * Bitmap
     */
    public static final byte Bitmap = 0;

    /**
     * Grayscale
     */
    public static final byte GrayScale = 1;

    /**
     * IndexedColor
     */
    public static final byte IndexedColor = 2;

    /**
     * Red, Green and Blue
     */
    public static final byte Rgb = 3;

    /**
     * Cyan, Magenta, Yellow and Black
     */
    public static final byte Cmyk = 4;

    /**
     * Multichannel
     */
    public static final byte MultiChannel = 7;

    /**
     * Duotone
     */
    public static final byte Duotone = 8;

    /**
     * Lab Color
     */
    public static final byte LabColor = 9;
}
