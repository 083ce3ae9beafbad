/*
 * Numeric helpers for layout measures: conversion to twips and EMUs, tolerant and percentage
 * comparisons, rounding, small integer helpers and hex formatting. The static block sets the
 * shared constants once; within this file only isApproxEqual reads one of them, tolerance.
 */
package com.belvovio.metadata.internal.text.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;

public class DoubleComparer extends LayoutBase {
    public static int emuPerPoint;

    public static double pixelToPointRatio;

    public static double pointToPixelRatio;
    /**
     * Default absolute tolerance, 0.01, used by isApproxEqual when none is passed.
     */
    public static double tolerance;

    public DoubleComparer(Context context) {
    }

    public DoubleComparer() {
        initialize(this);
    }

    protected static void initialize(DoubleComparer doubleComparer) {
    }

    public static int toTwips(double d) {
        // 20 twips per point; negative sizes clamp to 0, and 12.5 becomes 250.
        return (int) Math.round(Math.max(0.0d, 20.0d * d));
    }

    public static int toEmu(double d) {
        // Uses the literal 12700 per point rather than emuPerPoint, so 1.5 gives 19050 and
        // negative values stay negative.
        return (int) Math.round(d * 12700.0d);
    }

    public static boolean isApproxEqual(double d, double d2, Object obj) {
        if (ObjectHelper.areEqual(obj, null)) {
            obj = Double.valueOf(tolerance);
        }
        // The test is inclusive: with the default 0.01, 1.0 and 1.005 count as equal.
        return Math.abs(d - d2) <= ObjectHelper.toDouble(obj);
    }

    public static int max(int i, int i2) {
        if (i > i2) {
            return i;
        }
        return i2;
    }

    public static double maxRatio(int i, int i2) {
        // Equal inputs return 0 before the division, which would otherwise divide by zero; for 3
        // and 5 the result is 5 / 2 = 2.5.
        if (i == i2) {
            return 0.0d;
        }
        return (double) max(i, i2) / abs(i - i2);
    }

    public static int min(int i, int i2) {
        if (i < i2) {
            return i;
        }
        return i2;
    }

    public static int abs(int i) {
        return i < 0 ? -i : i;
    }

    // Rounds to the given number of decimal places, two when none is given.
    public static double roundTo(double d, Object obj) {
        int digits = ObjectHelper.areEqual(obj, null) ? 2 : ObjectHelper.toInt(obj);
        // For 3.14159 with two places, 314.159 rounds to 314, and dividing by 100 gives 3.14.
        return (int) Math.round(d * Math.pow(10.0d, digits)) / Math.pow(10.0d, digits);
    }

    public static boolean isWithinPercent(double d, double d2, double d3) {
        // The difference is taken relative to the larger value: 10 and 9 with 10 percent give 1 /
        // 10 = 0.1, which passes.
        return (Math.max(d, d2) - Math.min(d, d2)) / Math.max(d, d2) <= d3 / 100.0d;
    }

    public static double average(double d, double d2) {
        return (d + d2) / 2.0d;
    }

    public static double spread(double d, double d2) {
        return Math.max(d, d2) - Math.min(d, d2);
    }

    // Pads to the given width; an eight-digit result loses its first two digits unless width 8 is asked for.
    public static String toHex(int i, Object obj) {
        String str = "";
        String str2 = "0123456789ABCDEF";
        do {
            // Takes the low four bits as one digit and shifts unsigned, so negative inputs also
            // finish, after eight digits; 255 gives "FF", and width 4 makes it "00FF".
            str = StringCompare.substring(str2, i & 15, (Object) 1) + str;
            i >>>= 4;
        } while (i > 0);
        if (!ObjectHelper.areEqual(obj, null)) {
            while (str.length() < ObjectHelper.toInt(obj)) {
                str = "0" + str;
            }
        }
        return (str.length() != 8 || ObjectHelper.areEqual(obj, 8)) ? str : StringCompare.substring(str, 2, null);
    }

    static {
        tolerance = 0.01d;
        emuPerPoint = 12700;
        pixelToPointRatio = 0.75d;
        // Derived from the pixel ratio: 1 / 0.75 is about 1.333 pixels per point.
        pointToPixelRatio = 1.0d / pixelToPointRatio;
    }
}
