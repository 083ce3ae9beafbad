/*
 * Hands out shared, read-only stroke pens for a fixed set of preset colors, and pens for any
 * system color. Each numbered getter builds its pen from one ColorPresets color on its first call,
 * sets modifiable to false, and stores the pen in its own static field. It returns that same
 * instance on every later call. getSystemBrush(Color2) instead checks that the color is a system
 * color and builds a new pen from its name on each call. The only state is the cached fields, and
 * each field belongs to one getter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 * Contains default system brushes.
 */
public final class SystemBrushes {
    /**
     * Cache slots for the numbered getters. Each stays null until its getter first runs and then
     * holds the one pen that getter returns from then on. The field number matches the getter
     * number, not the ColorPresets number the pen is built from.
     */
    private static StrokePen brush1;
    private static StrokePen brush2;
    private static StrokePen brush3;
    private static StrokePen brush4;
    private static StrokePen brush5;
    private static StrokePen brush6;
    private static StrokePen brush7;
    private static StrokePen brush8;
    private static StrokePen brush9;
    private static StrokePen brush10;
    private static StrokePen brush11;
    private static StrokePen brush12;
    private static StrokePen brush13;
    private static StrokePen brush14;
    private static StrokePen brush15;
    private static StrokePen brush16;
    private static StrokePen brush17;
    private static StrokePen brush18;
    private static StrokePen brush19;
    private static StrokePen brush20;
    private static StrokePen brush21;
    private static StrokePen brush22;
    private static StrokePen brush23;
    private static StrokePen brush24;
    private static StrokePen brush25;
    private static StrokePen brush26;
    private static StrokePen brush27;
    private static StrokePen brush28;
    private static StrokePen brush29;
    private static StrokePen brush30;
    private static StrokePen brush31;
    private static StrokePen brush32;
    private static StrokePen brush33;

    /**
     * Private, so the class is never instantiated and serves only as a holder of static getters.
     */
    private SystemBrushes() {
    }

    /**
     * Creates the pen on the first call and returns the cached one afterwards, so callers share a
     * single instance. The same steps (null check, create, mark unmodifiable, cache) repeat in
     * every numbered getter below.
     */
    public static StrokePen getSystemBrush33() {
        if (brush33 == null) {
            brush33 = new StrokePen(ColorPresets.getColor24());
            // Cleared before the pen is stored and returned, because every caller of this getter
            // receives the same object.
            brush33.modifiable = false;
        }

        return brush33;
    }

    public static StrokePen getSystemBrush32() {
        if (brush32 == null) {
            brush32 = new StrokePen(ColorPresets.getColor23());
            brush32.modifiable = false;
        }

        return brush32;
    }

    /**
     * Brush numbers and preset numbers are not in step. This brush uses preset 174, and brushes
     * 19, 20, 21, 23, 24 and 30 use presets 168 to 173. Look up the preset rather than assuming
     * that brush N uses color N.
     */
    public static StrokePen getSystemBrush31() {
        if (brush31 == null) {
            brush31 = new StrokePen(ColorPresets.getColor174());
            brush31.modifiable = false;
        }

        return brush31;
    }

    public static StrokePen getSystemBrush30() {
        if (brush30 == null) {
            brush30 = new StrokePen(ColorPresets.getColor173());
            brush30.modifiable = false;
        }

        return brush30;
    }

    public static StrokePen getSystemBrush29() {
        if (brush29 == null) {
            brush29 = new StrokePen(ColorPresets.getColor21());
            brush29.modifiable = false;
        }

        return brush29;
    }

    public static StrokePen getSystemBrush28() {
        if (brush28 == null) {
            brush28 = new StrokePen(ColorPresets.getColor19());
            brush28.modifiable = false;
        }

        return brush28;
    }

    public static StrokePen getSystemBrush27() {
        if (brush27 == null) {
            brush27 = new StrokePen(ColorPresets.getColor17());
            brush27.modifiable = false;
        }

        return brush27;
    }

    public static StrokePen getSystemBrush26() {
        if (brush26 == null) {
            brush26 = new StrokePen(ColorPresets.getColor16());
            brush26.modifiable = false;
        }

        return brush26;
    }

    public static StrokePen getSystemBrush25() {
        if (brush25 == null) {
            brush25 = new StrokePen(ColorPresets.getColor15());
            brush25.modifiable = false;
        }

        return brush25;
    }

    public static StrokePen getSystemBrush24() {
        if (brush24 == null) {
            brush24 = new StrokePen(ColorPresets.getColor172());
            brush24.modifiable = false;
        }

        return brush24;
    }

    public static StrokePen getSystemBrush23() {
        if (brush23 == null) {
            brush23 = new StrokePen(ColorPresets.getColor171());
            brush23.modifiable = false;
        }

        return brush23;
    }

    /**
     * Sits between the brushes that use presets 170 and 171, yet uses preset 11, so the preset
     * number does not rise steadily with the brush number.
     */
    public static StrokePen getSystemBrush22() {
        if (brush22 == null) {
            brush22 = new StrokePen(ColorPresets.getColor11());
            brush22.modifiable = false;
        }

        return brush22;
    }

    public static StrokePen getSystemBrush21() {
        if (brush21 == null) {
            brush21 = new StrokePen(ColorPresets.getColor170());
            brush21.modifiable = false;
        }

        return brush21;
    }

    public static StrokePen getSystemBrush20() {
        if (brush20 == null) {
            brush20 = new StrokePen(ColorPresets.getColor169());
            brush20.modifiable = false;
        }

        return brush20;
    }

    public static StrokePen getSystemBrush19() {
        if (brush19 == null) {
            brush19 = new StrokePen(ColorPresets.getColor168());
            brush19.modifiable = false;
        }

        return brush19;
    }

    public static StrokePen getSystemBrush18() {
        if (brush18 == null) {
            brush18 = new StrokePen(ColorPresets.getColor4());
            brush18.modifiable = false;
        }

        return brush18;
    }

    public static StrokePen getSystemBrush17() {
        if (brush17 == null) {
            brush17 = new StrokePen(ColorPresets.getColor2());
            brush17.modifiable = false;
        }

        return brush17;
    }

    /**
     * Brush 16 maps to preset 1 and brush 17 to preset 2, while brush 1 uses preset 3, so the
     * lowest preset numbers belong to the middle of the brush range.
     */
    public static StrokePen getSystemBrush16() {
        if (brush16 == null) {
            brush16 = new StrokePen(ColorPresets.getColor1());
            brush16.modifiable = false;
        }

        return brush16;
    }

    public static StrokePen getSystemBrush15() {
        if (brush15 == null) {
            brush15 = new StrokePen(ColorPresets.getColor26());
            brush15.modifiable = false;
        }

        return brush15;
    }

    public static StrokePen getSystemBrush14() {
        if (brush14 == null) {
            brush14 = new StrokePen(ColorPresets.getColor25());
            brush14.modifiable = false;
        }

        return brush14;
    }

    public static StrokePen getSystemBrush13() {
        if (brush13 == null) {
            brush13 = new StrokePen(ColorPresets.getColor22());
            brush13.modifiable = false;
        }

        return brush13;
    }

    public static StrokePen getSystemBrush12() {
        if (brush12 == null) {
            brush12 = new StrokePen(ColorPresets.getColor20());
            brush12.modifiable = false;
        }

        return brush12;
    }

    public static StrokePen getSystemBrush11() {
        if (brush11 == null) {
            brush11 = new StrokePen(ColorPresets.getColor18());
            brush11.modifiable = false;
        }

        return brush11;
    }

    public static StrokePen getSystemBrush10() {
        if (brush10 == null) {
            brush10 = new StrokePen(ColorPresets.getColor14());
            brush10.modifiable = false;
        }

        return brush10;
    }

    public static StrokePen getSystemBrush9() {
        if (brush9 == null) {
            brush9 = new StrokePen(ColorPresets.getColor13());
            brush9.modifiable = false;
        }

        return brush9;
    }

    public static StrokePen getSystemBrush8() {
        if (brush8 == null) {
            brush8 = new StrokePen(ColorPresets.getColor12());
            brush8.modifiable = false;
        }

        return brush8;
    }

    public static StrokePen getSystemBrush7() {
        if (brush7 == null) {
            brush7 = new StrokePen(ColorPresets.getColor10());
            brush7.modifiable = false;
        }

        return brush7;
    }

    public static StrokePen getSystemBrush6() {
        if (brush6 == null) {
            brush6 = new StrokePen(ColorPresets.getColor9());
            brush6.modifiable = false;
        }

        return brush6;
    }

    public static StrokePen getSystemBrush5() {
        if (brush5 == null) {
            brush5 = new StrokePen(ColorPresets.getColor8());
            brush5.modifiable = false;
        }

        return brush5;
    }

    public static StrokePen getSystemBrush4() {
        if (brush4 == null) {
            brush4 = new StrokePen(ColorPresets.getColor7());
            brush4.modifiable = false;
        }

        return brush4;
    }

    public static StrokePen getSystemBrush3() {
        if (brush3 == null) {
            brush3 = new StrokePen(ColorPresets.getColor6());
            brush3.modifiable = false;
        }

        return brush3;
    }

    public static StrokePen getSystemBrush2() {
        if (brush2 == null) {
            brush2 = new StrokePen(ColorPresets.getColor5());
            brush2.modifiable = false;
        }

        return brush2;
    }

    /**
     * Uses preset 3. Brushes 2 to 7 then follow presets 5 to 10 one by one.
     */
    public static StrokePen getSystemBrush1() {
        if (brush1 == null) {
            brush1 = new StrokePen(ColorPresets.getColor3());
            brush1.modifiable = false;
        }

        return brush1;
    }

    /**
     * Unlike the numbered getters, nothing is cached here. Every accepted call returns a fresh
     * unmodifiable pen, so two calls with the same color give two distinct objects. A null color
     * fails with a NullPointerException at the first method call on it.
     */
    public static StrokePen getSystemBrush(Color2 color) {
        // Non-system colors are rejected. The color's name replaces the {0} placeholder, so a
        // color named Teal gives "The color Teal is not a system color."
        if (!color.isSystemColor()) {
            throw new ArgumentException(StringHelper
                    .format("The color {0} is not a system color.", new Object[]{color.getName()}));
        }

        // The pen is built from the color's name, not from the Color2 object, so this uses the
        // StrokePen constructor that takes a name.
        StrokePen brush = new StrokePen(color.getName());
        // Marked read-only like the cached pens, even though this instance is not shared.
        brush.modifiable = false;

        return brush;
    }
}
