/*
 * Integer codes for how pixel samples are read as color, registered by name and value with the
 * EnumBase machinery through the descriptor in the static initializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

public final class PhotometricInterpretation extends EnumBase {
    public static final int WhiteIsZero = 0;
    public static final int BlackIsZero = 1;
    public static final int Rgb = 2;
    public static final int RgbPalette = 3;
    public static final int TransparencyMask = 4;
    public static final int Cmyk = 5;
    public static final int Ycbcr = 6;
    /**
     * The numbering skips 7.
     */
    public static final int Cielab = 8;
    /**
     * TiffReader starts its photometric field at this value, so an image without that tag matches
     * none of its layout checks, which accept only 0, 1, 2, 3 and 5.
     */
    public static final int Unspecified = 32767;

    /**
     * Private constructor for JVM-level enum emulation.
     */
    private PhotometricInterpretation() {
    }

    /**
     * Static constructor for JVM-level enum emulation.
     */
    static {
        register(new PhotometricDescriptor());
    }

    /**
     * Class for JVM-level enum emulation.
     */
    private static final class PhotometricDescriptor extends EnumTypeBuilder {
        PhotometricDescriptor() {
            super(PhotometricInterpretation.class, Integer.class);
            // Each field is registered again here by name and value, so a new code needs both a
            // field and an entry here.
            addConstant("WhiteIsZero", (long) 0);
            addConstant("BlackIsZero", (long) 1);
            addConstant("Rgb", (long) 2);
            addConstant("RgbPalette", (long) 3);
            addConstant("TransparencyMask", (long) 4);
            addConstant("Cmyk", (long) 5);
            addConstant("Ycbcr", (long) 6);
            addConstant("Cielab", (long) 8);
            addConstant("Unspecified", (long) 32767);
        }
    }
}
