/*
 * Declares image file format flags as long bit values, with a static block that registers each
 * name and value with the Enum registry as a flagged enum. Every constant except Undefined is a
 * single distinct bit, so formats can be OR-combined into one mask, for example Bmp | Png = 2 | 16
 * = 18. Undefined is 0 and so matches no bit. Bits 7 and 8 are not assigned to any constant. The
 * private constructor leaves the class as a holder of constants only.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FlagEnumAttribute;

/**
 * Represents image file format.
 */
@FlagEnumAttribute
public final class FileFormat extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    /**
     * Unknown format.
     */
    public static final long Undefined = 0L;
    /**
     * The user-defined format.
     */
    public static final long Custom = 1L;
    /**
     * .BMP file format.
     */
    public static final long Bmp = 1L << 1;
    /**
     * .GIF file format.
     */
    public static final long Gif = 1L << 2;
    /**
     * .JPEG file format.
     */
    public static final long Jpeg = 1L << 3;
    /**
     * .PNG file format.
     */
    public static final long Png = 1L << 4;
    /**
     * .TIFF file format.
     */
    public static final long Tiff = 1L << 5;
    /**
     * .PSD file format.
     */
    public static final long Psd = 1L << 6;
    /**
     * .JPEG2000 file format.
     */
    public static final long Jpeg2000 = 1L << 9;
    /**
     * .DJVU file format.
     */
    public static final long Djvu = 1L << 10;
    /**
     * .WEBP file format.
     */
    public static final long Webp = 1L << 11;
    /**
     * .EMF file format.
     */
    public static final long Emf = 1L << 12;
    /**
     * .DICOM file format.
     */
    public static final long Dicom = 1L << 13;
    /**
     * .SVG file format.
     */
    public static final long Svg = 1L << 14;
    /**
     * .WMF file format.
     */
    public static final long Wmf = 1L << 15;
    /**
     * .DNG file format.
     */
    public static final long Dng = 1L << 16;
    /**
     * Bit 17 flag, registered below under the name "Odg".
     */
    public static final long Odg = 1L << 17;
    /**
     * Bit 18 flag, registered below under the name "Eps".
     */
    public static final long Eps = 1L << 18;
    /**
     * .CDR file format.
     */
    public static final long Cdr = 1L << 19;
    /**
     * .CMX file format.
     */
    public static final long Cmx = 1L << 20;
    /**
     * .OTG file format.
     */
    public static final long Otg = 1L << 21;

    static {
        // Runs when the class is initialized, so the name-to-value mapping exists before any
        // lookup through the Enum registry. FlaggedEnum marks the values as combinable bits,
        // unlike the SimpleEnum used for plain values.
        com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.register(
            new com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.FlaggedEnum(FileFormat.class, Long.class) {
                {
                    // Undefined is registered with the literal 0L, the same value as its constant.
                    // All the other entries reuse the constant fields, so a changed value stays in
                    // step with its registration.
                    addConstant("Undefined", 0L);
                    addConstant("Custom", Custom);
                    addConstant("Bmp", Bmp);
                    addConstant("Gif", Gif);
                    addConstant("Jpeg", Jpeg);
                    addConstant("Png", Png);
                    addConstant("Tiff", Tiff);
                    addConstant("Psd", Psd);
                    addConstant("Jpeg2000", Jpeg2000);
                    addConstant("Djvu", Djvu);
                    addConstant("Webp", Webp);
                    addConstant("Emf", Emf);
                    addConstant("Dicom", Dicom);
                    addConstant("Svg", Svg);
                    addConstant("Wmf", Wmf);
                    addConstant("Dng", Dng);
                    addConstant("Odg", Odg);
                    addConstant("Eps", Eps);
                    addConstant("Cdr", Cdr);
                    addConstant("Cmx", Cmx);
                    addConstant("Otg", Otg);
                }
            });
    }

    /**
     * Private so no instances exist; all use goes through the static long values.
     */
    private FileFormat() {
    }

}
