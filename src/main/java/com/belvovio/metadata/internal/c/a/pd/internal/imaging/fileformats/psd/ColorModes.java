/*
 * Holds the PSD color-mode codes as short constants and, in a static block run once when the class
 * is first loaded, passes each name with its value to addConstant. The private constructor means
 * the class is never instantiated, so only its static fields are used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd;

import com.belvovio.metadata.internal.c.a.ms.e.D;

/**
 * Values of the PSD header color-mode field. The numbering skips 5 and 6, so values must be kept
 * as listed and not renumbered.
 */
public final class ColorModes extends D {
    public static final short Bitmap = 0;
    public static final short Grayscale = 1;
    public static final short Indexed = 2;
    public static final short Rgb = 3;
    public static final short Cmyk = 4;
    public static final short Multichannel = 7;
    public static final short Duotone = 8;
    public static final short Lab = 9;

    static {
        // Short.class is passed along with the class, matching the short type of every constant
        // above.
        D.register(new D.e(ColorModes.class, Short.class) {
            {
                addConstant("Bitmap", Bitmap);
                addConstant("Grayscale", Grayscale);
                addConstant("Indexed", Indexed);
                addConstant("Rgb", Rgb);
                addConstant("Cmyk", Cmyk);
                addConstant("Multichannel", Multichannel);
                addConstant("Duotone", Duotone);
                addConstant("Lab", Lab);
            }
        });
    }

    /**
     * Blocks creating instances; callers read the constants statically.
     */
    private ColorModes() {
    }
}
