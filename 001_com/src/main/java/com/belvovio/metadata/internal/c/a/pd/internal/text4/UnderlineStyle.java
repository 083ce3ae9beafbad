package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Presentation Run Underline style types.
 */
public final class UnderlineStyle extends EnumUtils {
    /**
     * Defines no underline.
     */
    public static final int None = 0;

    /**
     * Value 1 sits between None and Single; renumbering would change stored values.
     */
    public static final int Words = 1;

    /**
     * Defines underline with a single solid line.
     */
    public static final int Single = 2;

    /**
     * Defines underline with a double solid line.
     */
    public static final int Double = 3;

    /**
     * Defines underline with a thick solid line.
     */
    public static final int Heavy = 4;

    /**
     * Defines underline with a single dotted line.
     */
    public static final int Dotted = 5;

    /**
     * Defines underline with a thick dotted line.
     */
    public static final int HeavyDotted = 6;

    /**
     * Defines underline with a single dashed line.
     */
    public static final int Dashed = 7;

    /**
     * Defines underline with a thick dashed line.
     */
    public static final int HeavyDashed = 8;

    /**
     * Defines underline with a single long dash line.
     */
    public static final int LongDashed = 9;

    /**
     * Defines underline with a thick long dash line.
     */
    public static final int HeavyLongDashed = 10;

    /**
     * Defines underline with a single-dash-dot line (a single dash and a single dot in each repetition).
     */
    public static final int DotDash = 11;

    /**
     * Defines underline with a thick single-dash-dot line (a thick single dash and a thick single dot in each repetition).
     */
    public static final int HeavyDotDash = 12;

    /**
     * Defines underline with a single-dash-double-dot line (a single dash and two single dots in each repetition).
     */
    public static final int DotDotDash = 13;

    /**
     * Defines underline with a thick single-dash-double-dot line: a dash and two dots are thick.
     */
    public static final int HeavyDotDotDash = 14;

    /**
     * Defines underline with a single wavy line.
     */
    public static final int Wavy = 15;

    /**
     * Defines underline with a thick wavy line.
     */
    public static final int HeavyWavy = 16;

    /**
     * Defines underline with a double wavy line.
     */
    public static final int DoubleWavy = 17;

    static {
        // Registers names for the values 0 to 17 in order; each new style needs a line here.
        EnumUtils.register(new EnumBuilder(UnderlineStyle.class, Integer.class) {
            {
                addValue("None", None);
                addValue("Words", Words);
                addValue("Single", Single);
                addValue("Double", Double);
                addValue("Heavy", Heavy);
                addValue("Dotted", Dotted);
                addValue("HeavyDotted", HeavyDotted);
                addValue("Dashed", Dashed);
                addValue("HeavyDashed", HeavyDashed);
                addValue("LongDashed", LongDashed);
                addValue("HeavyLongDashed", HeavyLongDashed);
                addValue("DotDash", DotDash);
                addValue("HeavyDotDash", HeavyDotDash);
                addValue("DotDotDash", DotDotDash);
                addValue("HeavyDotDotDash", HeavyDotDotDash);
                addValue("Wavy", Wavy);
                addValue("HeavyWavy", HeavyWavy);
                addValue("DoubleWavy", DoubleWavy);
            }
        });
    }

    /**
     * Private so the class is only a holder of constants.
     */
    private UnderlineStyle() {
    }
}
