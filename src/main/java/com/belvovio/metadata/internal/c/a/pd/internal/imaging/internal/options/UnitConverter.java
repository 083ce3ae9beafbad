/*
 * Turns integer unit codes into numeric scale factors through two separate switch tables.
 * getUnitFactor reads one table through fillFactor and returns a single scale per code. convert
 * reads the other table through fillUnit for both codes and combines the two entries into a
 * from-to ratio. The helpers hand results back through one-element arrays that the caller creates
 * and then reads. No state is kept between calls, so the methods can be called in any order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options;

public final class UnitConverter {

    /**
     * Returns the scale for one unit code from a fixed table; codes not listed in the table give
     * 1.0.
     */
    public static double getUnitFactor(int unit) {
        // unit 21 is never scaled
        if (unit == 21) {
            return 1.0;
        }
        double unused1 = 1.0;
        double[] factor = {1.0};
        // fillFactor overwrites factor[0] on every path, so the 1.0 the array starts with is never
        // what gets returned.
        fillFactor(unit, factor);
        return factor[0];
    }

    private static void fillFactor(int unit, double[] /*ByRef*/ factor) {
        // Resetting first means any code without a case, such as 20 or a negative code, leaves 1.0
        // here whatever the array held on entry.
        factor[0] = 1.0;
        switch (unit) {
            case 0:
                factor[0] = 3.527777777777778e-07;
                break;
            case 1:
                factor[0] = 0.00035277777777777776;
                break;
            case 2:
                factor[0] = 0.035277777777777776;
                break;
            case 3:
                factor[0] = 0.35277777777777775;
                break;
            case 4:
                factor[0] = 352.77777777777777;
                break;
            case 5:
                factor[0] = 352777.77777777775;
                break;
            case 6:
                factor[0] = 3.5277777777777775E06;
                break;
            case 7:
                factor[0] = 0.0035277777777777772;
                break;
            case 8:
                factor[0] = 3.527777777777778e-05;
                break;
            case 9:
                factor[0] = 3.5277777777777775e-06;
                break;
            case 10:
                factor[0] = 3.527777777777778e-13;
                break;
            case 11:
                factor[0] = 2.3581402257872846e-15;
                break;
            case 12:
                factor[0] = 3.7288760639041275e-20;
                break;
            case 13:
                factor[0] = 1.1432666097733992e-20;
                break;
            case 14:
                factor[0] = 2.1920594837261502e-07;
                break;
            case 15:
                factor[0] = 0.00038580246913580245;
                break;
            case 16:
                factor[0] = 0.0011574074074074073;
                break;
            // The two tables differ: code 17 has an entry in this table but no case in fillUnit,
            // so the two public methods do not share values for it.
            case 17:
                factor[0] = 0.013888888888888888;
                break;
            case 18:
                factor[0] = 13.888888888888888;
                break;
            case 19:
                factor[0] = 13888.888888888889;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the factor that takes a value in convertFrom units into convertTo units; it is 1.0
     * when the codes match or when the target is 21.
     */
    public static double convert(int convertFrom, int convertTo) {
        // This check comes before any lookup, so a target of 21 yields 1.0 for every source code,
        // even one that differs.
        if (convertTo == 21) {
            return 1.0;
        }
        // Equal codes return 1.0 without a table lookup; for codes in the table, the same-side
        // ratio below would also give 1.0.
        if (convertFrom == convertTo) {
            return 1.0;
        }
        double convertfromfactor = 0.0, converttofactor = 0.0;
        boolean convertFromIsMetric = false, convertToIsMetric = false;

        boolean[] fromIsMetric = {false};
        double[] fromFactor = {0.0};
        // The arrays are passed so that fillUnit can hand back two results: whether the unit is
        // metric, and its factor.
        fillUnit(convertFrom, /*ByRef*/ fromIsMetric, /*ByRef*/ fromFactor);

        convertFromIsMetric = fromIsMetric[0];
        convertfromfactor = fromFactor[0];

        boolean[] toIsMetric = {false};
        double[] toFactor = {0.0};
        // Every path through fillUnit leaves a non-zero factor, so the divisions below never
        // divide by zero; a source of 21 falls to the default, so 21 to 16 gives 1 / 12.
        fillUnit(convertTo, /*ByRef*/ toIsMetric, /*ByRef*/ toFactor);

        convertToIsMetric = toIsMetric[0];
        converttofactor = toFactor[0];


        double factor = 0;
        // Crossing between metric and non-metric uses 39.3701 or 0.0254. For example, unit 1 to 16
        // gives 1 * 39.3701 / 12, about 3.28.
        if (convertFromIsMetric && !convertToIsMetric) {
            factor = convertfromfactor * 39.3701 / converttofactor;
        } else if (!convertFromIsMetric && convertToIsMetric) {
            // For the non-metric to metric direction, unit 16 to 1 gives 12 * 0.0254 / 1 = 0.3048.
            factor = convertfromfactor * 0.0254 / converttofactor;
        } else {
            // On the same side there is only a ratio; for example, unit 14 to 16 gives 63360 / 12
            // = 5280.
            factor = convertfromfactor / converttofactor;
        }
        // The result is a multiplier for values in the source unit; metric pairs also divide
        // directly, so unit 0 to 2 gives 1000 / 0.01 = 100000.
        return factor;
    }

    /**
     * Codes not listed here, including 17, are treated as non-metric with a factor of 1.0.
     */
    private static void fillUnit(int unit, boolean[] /*ByRef*/ isMetric, double[] /*ByRef*/ factor) {
        // Both outputs are reset before the switch, so an unlisted code leaves non-metric and 1.0
        // whatever the caller put in the arrays.
        isMetric[0] = false;
        factor[0] = 1.0;
        // Codes 0 through 13 set isMetric to true; 14, 15, 16, 18 and 19 change only the factor
        // and stay non-metric.
        switch (unit) {
            case 0:
                factor[0] = 1000.0;
                isMetric[0] = true;
                break;
            case 1:
                isMetric[0] = true;
                break;
            case 2:
                isMetric[0] = true;
                factor[0] = 0.01;
                break;
            case 3:
                isMetric[0] = true;
                factor[0] = 0.001;
                break;
            case 4:
                isMetric[0] = true;
                factor[0] = 1e-06;
                break;
            case 5:
                isMetric[0] = true;
                factor[0] = 1e-09;
                break;
            case 6:
                isMetric[0] = true;
                factor[0] = 1e-10;
                break;
            case 7:
                isMetric[0] = true;
                factor[0] = 0.1;
                break;
            case 8:
                isMetric[0] = true;
                factor[0] = 10.0;
                break;
            case 9:
                isMetric[0] = true;
                factor[0] = 100.0;
                break;
            case 10:
                factor[0] = 1E09;
                isMetric[0] = true;
                break;
            case 11:
                factor[0] = 1.496E11;
                isMetric[0] = true;
                break;
            case 12:
                factor[0] = 9.4607E15;
                isMetric[0] = true;
                break;
            case 13:
                factor[0] = 3.0857E16;
                isMetric[0] = true;
                break;
            case 14:
                factor[0] = 63360.0;
                break;
            case 15:
                factor[0] = 36.0;
                break;
            case 16:
                factor[0] = 12.0;
                break;
            case 18:
                factor[0] = 0.001;
                break;
            case 19:
                factor[0] = 1e-06;
                break;
            default:
                break;
        }

    }

    /**
     * The private constructor blocks instantiation, so callers use the static methods only.
     */
    private UnitConverter() {
    }
}
