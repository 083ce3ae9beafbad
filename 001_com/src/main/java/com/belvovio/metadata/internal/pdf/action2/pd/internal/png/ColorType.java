package com.belvovio.metadata.internal.pdf.action2.pd.internal.png;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.enums.EnumBase;

/**
 * PNG Color Type.
 */
public final class ColorType extends EnumBase {
    private ColorType() {
    }

    static {
        register(new ColorTypeBuilder());
    }

    /**
     * Each pixel is a grayscale sample.
     */
    public static final int GRAYSCALE = 0;

    /**
     * Each pixel is a R,G,B triple.
     */
    public static final int TRUECOLOR = 2;

    /**
     * Each pixel is a palette index and Palette chunk must appear.
     */
    public static final int INDEXED_COLOR = 3;

    /**
     * Each pixel is a grayscale sample followed by an alpha sample.
     */
    public static final int GRAYSCALE_ALPHA = 4;

    /**
     * Each pixel is a R,G,B triple followed by an alpha sample.
     */
    public static final int TRUECOLOR_ALPHA = 6;

    /**
     * The numbers given to addConstant must equal the int constants above, because headers store
     * the color type as a plain int. PNG defines no color types 1 or 5, so those codes are never
     * registered.
     */
    private final static class ColorTypeBuilder extends EnumTypeBuilder {

        ColorTypeBuilder() {
            super(ColorType.class, Integer.class);
            addConstant("Grayscale", 0L);
            addConstant("Truecolor", 2L);
            addConstant("IndexedColor", 3L);
            addConstant("GrayscaleWithAlpha", 4L);
            addConstant("TruecolorWithAlpha", 6L);
        }
    }
}
