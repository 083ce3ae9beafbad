/*
 * Integer codes for image file formats, with Unknown as 0 and the named formats numbered 1 to 8,
 * registered by name and value with the EnumBase machinery through the descriptor in the static
 * initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class ImageFormat2 extends EnumBase {
    public static final int Unknown = 0;
    public static final int Emf = 1;
    public static final int Wmf = 2;
    public static final int Pict = 3;
    public static final int Jpeg = 4;
    public static final int Png = 5;
    public static final int Bmp = 6;
    public static final int Gif = 7;
    public static final int Tiff = 8;

    /**
     * Private constructor for JVM-level enum emulation.
     */
    private ImageFormat2() {
    }

    /**
     * Static constructor for JVM-level enum emulation.
     */
    static {
        register(new ImageFormatDescriptor());
    }

    /**
     * Class for JVM-level enum emulation.
     */
    private static final class ImageFormatDescriptor extends EnumTypeBuilder {
        ImageFormatDescriptor() {
            super(ImageFormat2.class, Integer.class);
            // Each field is registered again here by name and value, so a new format needs both a
            // field and an entry here.
            addConstant("Unknown", (long) 0);
            addConstant("Emf", (long) 1);
            addConstant("Wmf", (long) 2);
            addConstant("Pict", (long) 3);
            addConstant("Jpeg", (long) 4);
            addConstant("Png", (long) 5);
            addConstant("Bmp", (long) 6);
            addConstant("Gif", (long) 7);
            addConstant("Tiff", (long) 8);
        }
    }
}
