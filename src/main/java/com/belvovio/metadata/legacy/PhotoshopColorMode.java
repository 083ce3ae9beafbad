/*
 * Defines the Photoshop color-mode codes as int constants. The values are not contiguous: they
 * jump from CMYK = 4 to Multi_Channel = 7. A static initializer passes each constant's name and
 * value to D.register when the class loads. The private constructor stops the class from being
 * instantiated.
 */
package com.belvovio.metadata.legacy;

/**
 * Specifies the Adobe Photoshop colorMode property that defines the color mode of the photo.
 *
 */
@Deprecated
public final class PhotoshopColorMode extends com.belvovio.metadata.internal.c.a.ms.e.D {
    /**
     * Bitmap
     */
    public final static int Bitmap = 0;

    /**
     * Gray Scale
     */
    public final static int Gray_Scale = 1;

    /**
     * Indexed Color
     */
    public final static int Indexed_Color = 2;

    /**
     * RGB
     */
    public final static int RGB = 3;

    /**
     * CMYK
     */
    public final static int CMYK = 4;

    /**
     * Multi-Channel
     */
    public final static int Multi_Channel = 7;

    /**
     * Duotone
     */
    public final static int Duotone = 8;

    /**
     * LAB Color
     */
    public final static int LAB_Color = 9;

    private PhotoshopColorMode() {
    }

    static {
        // Each addConstant name spells its field name exactly. Adding a new mode therefore needs
        // both a field and a matching line here.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(PhotoshopColorMode.class, Integer.class) {
            {
                addConstant("Bitmap", Bitmap);
                addConstant("Gray_Scale", Gray_Scale);
                addConstant("Indexed_Color", Indexed_Color);
                addConstant("RGB", RGB);
                addConstant("CMYK", CMYK);
                addConstant("Multi_Channel", Multi_Channel);
                addConstant("Duotone", Duotone);
                addConstant("LAB_Color", LAB_Color);
            }
        });
    }
}
