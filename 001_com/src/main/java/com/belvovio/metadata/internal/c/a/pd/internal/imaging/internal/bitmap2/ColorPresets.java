/*
 * Returns fixed entries of the shared colour table from ColorTable.getColors(), one public getter
 * per index. The indices covered are 1 to 26 and 168 to 174. Each getter hands back the entry's
 * copy() rather than the table element itself. Callers therefore receive their own object. Every
 * getter reads the table again through getColorArray on each call, so nothing is cached here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

public final class ColorPresets {
    /**
     * Private constructor, so the class is only used through its static getters.
     */
    private ColorPresets() { }

    /**
     * Package-private access to the raw table, with no copy made. Code in this package that writes
     * to an element changes what every later getter copies from.
     */
    static Color2[] getColorArray() {
        return ColorTable.getColors();
    }

    /**
     * Indexing starts at 1, so element 0 is never returned here. The getters up to getColor26 need
     * the table to hold at least 27 entries, or they throw ArrayIndexOutOfBoundsException.
     */
    public static Color2 getColor1() {
        return getColorArray()[1].copy();
    }

    public static Color2 getColor2() {
        return getColorArray()[2].copy();
    }

    public static Color2 getColor3() {
        return getColorArray()[3].copy();
    }

    public static Color2 getColor4() {
        return getColorArray()[4].copy();
    }

    public static Color2 getColor5() {
        return getColorArray()[5].copy();
    }

    public static Color2 getColor6() {
        return getColorArray()[6].copy();
    }

    public static Color2 getColor7() {
        return getColorArray()[7].copy();
    }

    public static Color2 getColor8() {
        return getColorArray()[8].copy();
    }

    public static Color2 getColor9() {
        return getColorArray()[9].copy();
    }

    public static Color2 getColor10() {
        return getColorArray()[10].copy();
    }

    public static Color2 getColor11() {
        return getColorArray()[11].copy();
    }

    public static Color2 getColor12() {
        return getColorArray()[12].copy();
    }

    public static Color2 getColor13() {
        return getColorArray()[13].copy();
    }

    public static Color2 getColor14() {
        return getColorArray()[14].copy();
    }

    public static Color2 getColor15() {
        return getColorArray()[15].copy();
    }

    public static Color2 getColor16() {
        return getColorArray()[16].copy();
    }

    public static Color2 getColor17() {
        return getColorArray()[17].copy();
    }

    public static Color2 getColor18() {
        return getColorArray()[18].copy();
    }

    public static Color2 getColor19() {
        return getColorArray()[19].copy();
    }

    public static Color2 getColor20() {
        return getColorArray()[20].copy();
    }

    public static Color2 getColor21() {
        return getColorArray()[21].copy();
    }

    public static Color2 getColor22() {
        return getColorArray()[22].copy();
    }

    public static Color2 getColor23() {
        return getColorArray()[23].copy();
    }

    public static Color2 getColor24() {
        return getColorArray()[24].copy();
    }

    public static Color2 getColor25() {
        return getColorArray()[25].copy();
    }

    public static Color2 getColor26() {
        return getColorArray()[26].copy();
    }

    /**
     * The indices jump from 26 to 168. These last getters need at least 175 entries in the table,
     * or the array access throws.
     */
    public static Color2 getColor168() {
        return getColorArray()[168].copy();
    }

    public static Color2 getColor169() {
        return getColorArray()[169].copy();
    }

    public static Color2 getColor170() {
        return getColorArray()[170].copy();
    }

    public static Color2 getColor171() {
        return getColorArray()[171].copy();
    }

    public static Color2 getColor172() {
        return getColorArray()[172].copy();
    }

    public static Color2 getColor173() {
        return getColorArray()[173].copy();
    }

    public static Color2 getColor174() {
        return getColorArray()[174].copy();
    }
}
