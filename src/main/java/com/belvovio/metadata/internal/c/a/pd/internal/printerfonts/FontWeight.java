/*
 * Ranks weights on a symmetric scale from -7 to 7, with Medium at 0, and gives each a display
 * name. FontRegistry keys these constants by weight value, so each value must stay unique for its
 * lookup to resolve.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.printerfonts;

public enum FontWeight {
    ULTRA_THIN(-7, "Ultra Thin"),
    EXTRA_THIN(-6, "Extra Thin"),
    THIN(-5, "Thin"),
    EXTRA_LIGHT(-4, "Extra Light"),
    LIGHT(-3, "Light"),
    DEMI_LIGHT(-2, "Demi Light"),
    SEMI_LIGHT(-1, "Semi Light"),
    Medium(0, "Medium"),
    SEMI_BOLD(1, "Semi Bold"),
    DEMI_BOLD(2, "Demi Bold"),
    BOLD(3, "Bold"),
    EXTRA_BOLD(4, "Extra Bold"),
    BLACK(5, "Black"),
    EXTRA_BLACK(6, "Extra Black"),
    ULTRA_BLACK(7, "Ultra Black");

    /**
     * These fields are package-visible and not final, so other code in this package can change
     * them.
     */
    int weightValue;
    String weightName;

    public static FontWeight[] getAll() {
        return FontWeight.values().clone();
    }

    public static FontWeight byName(String name) {
        return FontWeight.valueOf(FontWeight.class, name);
    }

    FontWeight(int weightValue, String weightName) {
        this.weightValue = weightValue;
        this.weightName = weightName;
    }

    public int getWeightValue() {
        return this.weightValue;
    }

    public String getDisplayName() {
        return this.weightName;
    }
}
