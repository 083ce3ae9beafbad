package com.belvovio.metadata.internal.c.a.n.internal.drawing;

/**
 * Contains predefined {@link Color2} constants.
 */
public final class PredefinedFonts {

    /**
     * Holds only static accessors, so no instances are made.
     */
    private PredefinedFonts() {}

    /**
     * Retrieves the table of predefined {@link Color2} objects.
     */
    static Color2[] getFontTable() {
        // Each accessor asks BitOrFunction for the table again; the slots are read by fixed index,
        // so the table must reach at least index 174.
        return BitOrFunction.getColors();
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot1() {
        // Index 0 and indices 27 to 167 have no accessor here.
        return getFontTable()[1];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot2() {
        return getFontTable()[2];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot3() {
        return getFontTable()[3];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot4() {
        return getFontTable()[4];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot5() {
        return getFontTable()[5];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot6() {
        return getFontTable()[6];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot7() {
        return getFontTable()[7];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot8() {
        return getFontTable()[8];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot9() {
        return getFontTable()[9];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot10() {
        return getFontTable()[10];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot11() {
        return getFontTable()[11];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot12() {
        return getFontTable()[12];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot13() {
        return getFontTable()[13];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot14() {
        return getFontTable()[14];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot15() {
        return getFontTable()[15];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot16() {
        return getFontTable()[16];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot17() {
        return getFontTable()[17];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot18() {
        return getFontTable()[18];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot19() {
        return getFontTable()[19];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot20() {
        return getFontTable()[20];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot21() {
        return getFontTable()[21];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot22() {
        return getFontTable()[22];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot23() {
        return getFontTable()[23];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot24() {
        return getFontTable()[24];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot25() {
        return getFontTable()[25];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot26() {
        return getFontTable()[26];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot168() {
        // Indices jump from 26 to 168; these read the upper part of the same table.
        return getFontTable()[168];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot169() {
        return getFontTable()[169];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot170() {
        return getFontTable()[170];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot171() {
        return getFontTable()[171];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot172() {
        return getFontTable()[172];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot173() {
        return getFontTable()[173];
    }

    /**
     *  Gets the {@link Color2} object constant.
     */
    public static Color2 getFontSlot174() {
        return getFontTable()[174];
    }
}
