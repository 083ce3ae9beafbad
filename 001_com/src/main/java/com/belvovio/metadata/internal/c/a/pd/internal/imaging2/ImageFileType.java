/*
 * Declares the image file types as int constants 0 to 9 and registers each name-value pair with
 * EnumUtils.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Supported image file types.
 */
public final class ImageFileType extends EnumUtils {
    public static final int Unknown = 0;
    public static final int Emf = 1;
    public static final int Wmf = 2;
    public static final int Pict = 3;
    public static final int Jpeg = 4;
    public static final int Png = 5;
    public static final int Bmp = 6;
    public static final int Gif = 7;
    public static final int Tiff = 8;
    public static final int Wdp = 9;

    /**
     * Private, so the class is used only for its constants and its static registration.
     */
    private ImageFileType() {
        super();
    }

    static {
        // Runs once when the class loads, and the anonymous EnumEntry's initializer adds every
        // pair in ascending value order.
        EnumUtils.register(new EnumEntry(ImageFileType.class, Integer.class) {
            {
                addEntry("Unknown", Unknown);
                addEntry("Emf", Emf);
                addEntry("Wmf", Wmf);
                addEntry("Pict", Pict);
                addEntry("Jpeg", Jpeg);
                addEntry("Png", Png);
                addEntry("Bmp", Bmp);
                addEntry("Gif", Gif);
                addEntry("Tiff", Tiff);
                addEntry("Wdp", Wdp);
            }
        });
    }
}
