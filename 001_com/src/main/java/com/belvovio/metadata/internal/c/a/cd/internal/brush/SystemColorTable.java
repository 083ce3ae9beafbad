/*
 * Reads colors at fixed indexes of the array from ColorTable.getColors() and returns copies of
 * them. Each numbered getter fetches the array again through getSystemColors and calls copy() on
 * the entry at its own index, caching nothing; SystemBrushCache wraps these results in its cached
 * brushes. The indexes used are 1 to 26 and 168 to 174.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

public final class SystemColorTable {
    private SystemColorTable() {

    }

    /**
     * Returns the ColorTable array as is, without copying it; the public getters below copy single
     * entries instead.
     */
    static Color2[] getSystemColors() {
        return ColorTable.getColors();
    }

    /**
     * Index 1; returning copy() keeps the table entry itself out of callers' hands.
     */
    public static Color2 getSystemColor1() {
        return getSystemColors()[1].copy();
    }

    public static Color2 getSystemColor2() {
        return getSystemColors()[2].copy();
    }

    public static Color2 getSystemColor3() {
        return getSystemColors()[3].copy();
    }

    public static Color2 getSystemColor4() {
        return getSystemColors()[4].copy();
    }

    public static Color2 getSystemColor5() {
        return getSystemColors()[5].copy();
    }

    public static Color2 getSystemColor6() {
        return getSystemColors()[6].copy();
    }

    public static Color2 getSystemColor7() {
        return getSystemColors()[7].copy();
    }

    public static Color2 getSystemColor8() {
        return getSystemColors()[8].copy();
    }

    public static Color2 getSystemColor9() {
        return getSystemColors()[9].copy();
    }

    /**
     * Index 10; a null entry at any index would make copy() throw NullPointerException.
     */
    public static Color2 getSystemColor10() {
        return getSystemColors()[10].copy();
    }

    public static Color2 getSystemColor11() {
        return getSystemColors()[11].copy();
    }

    public static Color2 getSystemColor12() {
        return getSystemColors()[12].copy();
    }

    public static Color2 getSystemColor13() {
        return getSystemColors()[13].copy();
    }

    public static Color2 getSystemColor14() {
        return getSystemColors()[14].copy();
    }

    public static Color2 getSystemColor15() {
        return getSystemColors()[15].copy();
    }

    public static Color2 getSystemColor16() {
        return getSystemColors()[16].copy();
    }

    public static Color2 getSystemColor17() {
        return getSystemColors()[17].copy();
    }

    public static Color2 getSystemColor18() {
        return getSystemColors()[18].copy();
    }

    public static Color2 getSystemColor19() {
        return getSystemColors()[19].copy();
    }

    public static Color2 getSystemColor20() {
        return getSystemColors()[20].copy();
    }

    public static Color2 getSystemColor21() {
        return getSystemColors()[21].copy();
    }

    public static Color2 getSystemColor22() {
        return getSystemColors()[22].copy();
    }

    public static Color2 getSystemColor23() {
        return getSystemColors()[23].copy();
    }

    public static Color2 getSystemColor24() {
        return getSystemColors()[24].copy();
    }

    public static Color2 getSystemColor25() {
        return getSystemColors()[25].copy();
    }

    public static Color2 getSystemColor26() {
        return getSystemColors()[26].copy();
    }

    /**
     * Index 168 follows 26 with no getters in between; the array needs at least 169 entries, or
     * this throws ArrayIndexOutOfBoundsException.
     */
    public static Color2 getSystemColor168() {
        return getSystemColors()[168].copy();
    }

    public static Color2 getSystemColor169() {
        return getSystemColors()[169].copy();
    }

    public static Color2 getSystemColor170() {
        return getSystemColors()[170].copy();
    }

    public static Color2 getSystemColor171() {
        return getSystemColors()[171].copy();
    }

    public static Color2 getSystemColor172() {
        return getSystemColors()[172].copy();
    }

    public static Color2 getSystemColor173() {
        return getSystemColors()[173].copy();
    }

    /**
     * Index 174, the highest read here; the array must hold at least 175 entries for every getter
     * to work.
     */
    public static Color2 getSystemColor174() {
        return getSystemColors()[174].copy();
    }
}
