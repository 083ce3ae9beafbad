/*
 * Hands out paint objects for system colors with their changeable flag set to false. Each numbered
 * getter creates, on its first call, a CachedFont around the matching SystemColorTable color,
 * clears changeable, stores it in the static field of the same number and returns that stored
 * instance on every later call. getBrushForColor instead builds a new brush on each call from any
 * color that reports itself as a system color, and rejects other colors.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.lib.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.StringHelper;

public final class SystemBrushCache {
    /**
     * Each field caches the brush for the system color with the same number and stays null until
     * its getter first runs; the number is the index into ColorTable.getColors() used by
     * SystemColorTable.
     */
    static CachedFont systemBrush1;
    static CachedFont systemBrush2;
    static CachedFont systemBrush3;
    static CachedFont systemBrush4;
    static CachedFont systemBrush5;
    static CachedFont systemBrush8;
    static CachedFont systemBrush9;
    static CachedFont systemBrush6;
    static CachedFont systemBrush7;
    static CachedFont systemBrush10;
    static CachedFont systemBrush11;
    static CachedFont systemBrush13;
    static CachedFont systemBrush14;
    static CachedFont systemBrush15;
    static CachedFont systemBrush16;
    static CachedFont systemBrush17;
    static CachedFont systemBrush19;
    static CachedFont systemBrush21;
    static CachedFont systemBrush23;
    static CachedFont systemBrush24;
    static CachedFont systemBrush26;
    static CachedFont systemBrush168;
    static CachedFont systemBrush169;
    static CachedFont systemBrush170;
    static CachedFont systemBrush171;
    static CachedFont systemBrush172;
    static CachedFont systemBrush12;
    static CachedFont systemBrush18;
    static CachedFont systemBrush20;
    static CachedFont systemBrush173;
    static CachedFont systemBrush174;
    static CachedFont systemBrush22;
    static CachedFont systemBrush25;

    private SystemBrushCache() {
    }

    /**
     * On the first call wraps table entry 1 in a new CachedFont and clears changeable; every later
     * call returns that same object.
     */
    public static TransformablePaint getSystemBrush1() {
        if (systemBrush1 == null) {
            systemBrush1 = new CachedFont(SystemColorTable.getSystemColor1());
            systemBrush1.changeable = false;
        }
        return systemBrush1;
    }

    /**
     * Same lazy pattern for entry 2: a non-null systemBrush2 skips creation.
     */
    public static TransformablePaint getSystemBrush2() {
        if (systemBrush2 == null) {
            systemBrush2 = new CachedFont(SystemColorTable.getSystemColor2());
            systemBrush2.changeable = false;
        }
        return systemBrush2;
    }

    /**
     * Entry 3; the color table is not read until this getter first runs, not when the class loads.
     */
    public static TransformablePaint getSystemBrush3() {
        if (systemBrush3 == null) {
            systemBrush3 = new CachedFont(SystemColorTable.getSystemColor3());
            systemBrush3.changeable = false;
        }
        return systemBrush3;
    }

    /**
     * Entry 4; the brush receives the copy from SystemColorTable.getSystemColor4, not the table's
     * own entry.
     */
    public static TransformablePaint getSystemBrush4() {
        if (systemBrush4 == null) {
            systemBrush4 = new CachedFont(SystemColorTable.getSystemColor4());
            systemBrush4.changeable = false;
        }
        return systemBrush4;
    }

    /**
     * Entry 5; changeable is cleared right after construction, before the first return.
     */
    public static TransformablePaint getSystemBrush5() {
        if (systemBrush5 == null) {
            systemBrush5 = new CachedFont(SystemColorTable.getSystemColor5());
            systemBrush5.changeable = false;
        }
        return systemBrush5;
    }

    /**
     * Entry 8; the getters are not in numeric order, so look them up by number.
     */
    public static TransformablePaint getSystemBrush8() {
        if (systemBrush8 == null) {
            systemBrush8 = new CachedFont(SystemColorTable.getSystemColor8());
            systemBrush8.changeable = false;
        }
        return systemBrush8;
    }

    /**
     * Entry 9, cached in systemBrush9 for all later calls.
     */
    public static TransformablePaint getSystemBrush9() {
        if (systemBrush9 == null) {
            systemBrush9 = new CachedFont(SystemColorTable.getSystemColor9());
            systemBrush9.changeable = false;
        }
        return systemBrush9;
    }

    /**
     * Entry 6; if SystemColorTable throws, systemBrush6 stays null and the next call tries again.
     */
    public static TransformablePaint getSystemBrush6() {
        if (systemBrush6 == null) {
            systemBrush6 = new CachedFont(SystemColorTable.getSystemColor6());
            systemBrush6.changeable = false;
        }
        return systemBrush6;
    }

    /**
     * Entry 7, built once and then returned to every caller.
     */
    public static TransformablePaint getSystemBrush7() {
        if (systemBrush7 == null) {
            systemBrush7 = new CachedFont(SystemColorTable.getSystemColor7());
            systemBrush7.changeable = false;
        }
        return systemBrush7;
    }

    /**
     * Entry 10, stored in systemBrush10 on first use.
     */
    public static TransformablePaint getSystemBrush10() {
        if (systemBrush10 == null) {
            systemBrush10 = new CachedFont(SystemColorTable.getSystemColor10());
            systemBrush10.changeable = false;
        }
        return systemBrush10;
    }

    /**
     * Entry 13, stored in systemBrush13 on first use.
     */
    public static TransformablePaint getSystemBrush13() {
        if (systemBrush13 == null) {
            systemBrush13 = new CachedFont(SystemColorTable.getSystemColor13());
            systemBrush13.changeable = false;
        }
        return systemBrush13;
    }

    /**
     * Entry 14, stored in systemBrush14 on first use.
     */
    public static TransformablePaint getSystemBrush14() {
        if (systemBrush14 == null) {
            systemBrush14 = new CachedFont(SystemColorTable.getSystemColor14());
            systemBrush14.changeable = false;
        }
        return systemBrush14;
    }

    /**
     * Entry 24; the field and the color getter share the number 24.
     */
    public static TransformablePaint getSystemBrush24() {
        if (systemBrush24 == null) {
            systemBrush24 = new CachedFont(SystemColorTable.getSystemColor24());
            systemBrush24.changeable = false;
        }
        return systemBrush24;
    }

    /**
     * Entry 26, the end of the first run of numbers, 1 to 26, each of which has a getter here.
     */
    public static TransformablePaint getSystemBrush26() {
        if (systemBrush26 == null) {
            systemBrush26 = new CachedFont(SystemColorTable.getSystemColor26());
            systemBrush26.changeable = false;
        }
        return systemBrush26;
    }

    /**
     * Entry 16, created lazily like the others.
     */
    public static TransformablePaint getSystemBrush16() {
        if (systemBrush16 == null) {
            systemBrush16 = new CachedFont(SystemColorTable.getSystemColor16());
            systemBrush16.changeable = false;
        }
        return systemBrush16;
    }

    /**
     * Entry 11, stored in systemBrush11 on first use.
     */
    public static TransformablePaint getSystemBrush11() {
        if (systemBrush11 == null) {
            systemBrush11 = new CachedFont(SystemColorTable.getSystemColor11());
            systemBrush11.changeable = false;
        }
        return systemBrush11;
    }

    /**
     * Entry 15, stored in systemBrush15 on first use.
     */
    public static TransformablePaint getSystemBrush15() {
        if (systemBrush15 == null) {
            systemBrush15 = new CachedFont(SystemColorTable.getSystemColor15());
            systemBrush15.changeable = false;
        }
        return systemBrush15;
    }

    /**
     * Entry 17, stored in systemBrush17 on first use.
     */
    public static TransformablePaint getSystemBrush17() {
        if (systemBrush17 == null) {
            systemBrush17 = new CachedFont(SystemColorTable.getSystemColor17());
            systemBrush17.changeable = false;
        }
        return systemBrush17;
    }

    /**
     * Entry 19; the getters for 18 and 20 come further down.
     */
    public static TransformablePaint getSystemBrush19() {
        if (systemBrush19 == null) {
            systemBrush19 = new CachedFont(SystemColorTable.getSystemColor19());
            systemBrush19.changeable = false;
        }
        return systemBrush19;
    }

    /**
     * Entry 21, stored in systemBrush21 on first use.
     */
    public static TransformablePaint getSystemBrush21() {
        if (systemBrush21 == null) {
            systemBrush21 = new CachedFont(SystemColorTable.getSystemColor21());
            systemBrush21.changeable = false;
        }
        return systemBrush21;
    }

    /**
     * Entry 23, stored in systemBrush23 on first use.
     */
    public static TransformablePaint getSystemBrush23() {
        if (systemBrush23 == null) {
            systemBrush23 = new CachedFont(SystemColorTable.getSystemColor23());
            systemBrush23.changeable = false;
        }
        return systemBrush23;
    }

    /**
     * Entry 168, the start of the second run, 168 to 174; a color table with fewer than 169
     * entries makes this throw and leaves the field null.
     */
    public static TransformablePaint getSystemBrush168() {
        if (systemBrush168 == null) {
            systemBrush168 = new CachedFont(SystemColorTable.getSystemColor168());
            systemBrush168.changeable = false;
        }
        return systemBrush168;
    }

    /**
     * Entry 169 of the second run.
     */
    public static TransformablePaint getSystemBrush169() {
        if (systemBrush169 == null) {
            systemBrush169 = new CachedFont(SystemColorTable.getSystemColor169());
            systemBrush169.changeable = false;
        }
        return systemBrush169;
    }

    /**
     * Entry 170 of the second run.
     */
    public static TransformablePaint getSystemBrush170() {
        if (systemBrush170 == null) {
            systemBrush170 = new CachedFont(SystemColorTable.getSystemColor170());
            systemBrush170.changeable = false;
        }
        return systemBrush170;
    }

    /**
     * Entry 171 of the second run.
     */
    public static TransformablePaint getSystemBrush171() {
        if (systemBrush171 == null) {
            systemBrush171 = new CachedFont(SystemColorTable.getSystemColor171());
            systemBrush171.changeable = false;
        }
        return systemBrush171;
    }

    /**
     * Entry 172 of the second run.
     */
    public static TransformablePaint getSystemBrush172() {
        if (systemBrush172 == null) {
            systemBrush172 = new CachedFont(SystemColorTable.getSystemColor172());
            systemBrush172.changeable = false;
        }
        return systemBrush172;
    }

    /**
     * Not cached: each call returns a new CachedFont over color.copy() with changeable false. A
     * null color fails at isSystemColor with NullPointerException; a non-system color throws
     * ArgumentException, whose message StringHelper.format builds by putting the color copy in
     * place of {0}.
     */
    public static TransformablePaint getBrushForColor(Color2 color) {
        if (color.isSystemColor()) {
            CachedFont brush = new CachedFont(color.copy());
            brush.changeable = false;
            return brush;
        } else {
            String errorMessage = StringHelper.format("The color {0} is not a system color.", new Object[]{color.copy()});
            throw new ArgumentException(errorMessage);
        }
    }

    /**
     * Entry 12, stored in systemBrush12 on first use.
     */
    public static TransformablePaint getSystemBrush12() {
        if (systemBrush12 == null) {
            systemBrush12 = new CachedFont(SystemColorTable.getSystemColor12());
            systemBrush12.changeable = false;
        }
        return systemBrush12;
    }

    /**
     * Entry 18, stored in systemBrush18 on first use.
     */
    public static TransformablePaint getSystemBrush18() {
        if (systemBrush18 == null) {
            systemBrush18 = new CachedFont(SystemColorTable.getSystemColor18());
            systemBrush18.changeable = false;
        }
        return systemBrush18;
    }

    /**
     * Entry 20, stored in systemBrush20 on first use.
     */
    public static TransformablePaint getSystemBrush20() {
        if (systemBrush20 == null) {
            systemBrush20 = new CachedFont(SystemColorTable.getSystemColor20());
            systemBrush20.changeable = false;
        }
        return systemBrush20;
    }

    /**
     * Entry 173 of the second run.
     */
    public static TransformablePaint getSystemBrush173() {
        if (systemBrush173 == null) {
            systemBrush173 = new CachedFont(SystemColorTable.getSystemColor173());
            systemBrush173.changeable = false;
        }
        return systemBrush173;
    }

    /**
     * Entry 174, the highest index any getter here reads.
     */
    public static TransformablePaint getSystemBrush174() {
        if (systemBrush174 == null) {
            systemBrush174 = new CachedFont(SystemColorTable.getSystemColor174());
            systemBrush174.changeable = false;
        }
        return systemBrush174;
    }

    /**
     * Entry 22, stored in systemBrush22 on first use.
     */
    public static TransformablePaint getSystemBrush22() {
        if (systemBrush22 == null) {
            systemBrush22 = new CachedFont(SystemColorTable.getSystemColor22());
            systemBrush22.changeable = false;
        }
        return systemBrush22;
    }

    /**
     * Entry 25, stored in systemBrush25 on first use.
     */
    public static TransformablePaint getSystemBrush25() {
        if (systemBrush25 == null) {
            systemBrush25 = new CachedFont(SystemColorTable.getSystemColor25());
            systemBrush25.changeable = false;
        }
        return systemBrush25;
    }
}
