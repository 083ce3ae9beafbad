package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.external.lib.pdf.internal.ms.System.Enum;

/**
 * Types of images
 */
public final class ImageType extends Enum {
    /**
     * Unknown type
     */
    public static final int Unknown = 0;

    /**
     * Bitmap image type
     */
    public static final int Bmp = 1;

    /**
     * Enhanced metafile image type
     */
    public static final int Emf = 2;

    /**
     * Gif image type
     */
    public static final int Gif = 3;

    /**
     * Icon image type
     */
    public static final int Icon = 4;

    /**
     * Jpeg image type
     */
    public static final int Jpeg = 5;

    /**
     * Png image type
     */
    public static final int Png = 6;

    /**
     * Tiff image type
     */
    public static final int Tiff = 7;

    /**
     * Wmf image type
     */
    public static final int Wmf = 8;

    static {
        // Registers the names with Enum so values and names map both ways. The entry must list
        // every constant.
        Enum.register(new ImageTypeEnumEntry(ImageType.class, Integer.class));
    }

    /**
     * Holds int constants only and is never instantiated.
     */
    private ImageType() {
    }
}

/**
 * The names passed to add must match the constant names exactly.
 */
class ImageTypeEnumEntry extends Enum.EnumEntry {
    ImageTypeEnumEntry(Class enumType, Class valueType) {
        super(enumType, valueType);
        add("Unknown", ImageType.Unknown);
        add("Bmp", ImageType.Bmp);
        add("Emf", ImageType.Emf);
        add("Gif", ImageType.Gif);
        add("Icon", ImageType.Icon);
        add("Jpeg", ImageType.Jpeg);
        add("Png", ImageType.Png);
        add("Tiff", ImageType.Tiff);
        add("Wmf", ImageType.Wmf);
    }
}
