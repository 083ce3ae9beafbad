/*
 * Format codes held as long constants on a class that cannot be instantiated. Undefined is 0 and
 * every other value is a distinct power of two, so codes can be combined and tested as bit flags:
 * for example Jpeg | Png = 24, and (24 & Png) != 0. A nested ConstantInfo subclass pairs each name
 * with its value, typed as Long, and passes itself to EnumBase.register when the class is
 * initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

@EnumMarker
public final class ImageFormat2 extends EnumBase {

    public static final long Undefined = 0L;

    public static final long Custom = 1L;

    public static final long Bmp = 2L;

    public static final long Gif = 4L;

    public static final long Jpeg = 8L;

    public static final long Png = 16L;

    public static final long Tiff = 32L;

    public static final long Psd = 64L;

    public static final long Jpeg2000 = 512L;

    public static final long Djvu = 1024L;

    public static final long Webp = 2048L;

    public static final long Emf = 4096L;

    public static final long Dicom = 8192L;

    public static final long Svg = 16384L;

    public static final long Wmf = 32768L;

    public static final long Dng = 65536L;

    public static final long Odg = 131072L;

    public static final long Eps = 262144L;

    public static final long Cdr = 524288L;

    public static final long Cmx = 1048576L;

    public static final long Otg = 2097152L;

    public static final long Html5Canvas = 4194304L;

    public static final long Apng = 8388608L;

    public static final long Tga = 16777216L;

    public static final long Dxf = 33554432L;

    private ImageFormat2() {
    }

    private static final class FormatRegistrar extends EnumBase.ConstantInfo {

        /**
         * Each of the 25 constants is added once, though in a different order from the
         * declarations, with Eps coming after Html5Canvas.
         */
        FormatRegistrar() {
            super(ImageFormat2.class, Long.class);
            addConstant("Undefined", Undefined);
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
            addConstant("Cdr", Cdr);
            addConstant("Cmx", Cmx);
            addConstant("Otg", Otg);
            addConstant("Html5Canvas", Html5Canvas);
            addConstant("Eps", Eps);
            addConstant("Apng", Apng);
            addConstant("Tga", Tga);
            addConstant("Dxf", Dxf);
        }

    }

    static {
        // Runs once, when the class is initialized; reading the constants alone does not trigger
        // it, since compile-time constants are inlined.
        EnumBase.register(new FormatRegistrar());
    }

}
