package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.math.floating.FloatParser;

/**
 * Floating-point helpers for tolerant comparisons, guarded additions and powers.
 */
/*package*/abstract class NumericHelper {
    /**
     * Compares two double-precision values for equality, allowing a few ULPS difference.
     */
    /*package*/
    static boolean approxEquals(double a, double b) {

        if (a == b)
            return true;

        // Values smaller in magnitude than the smallest subnormal are treated as zero.
        if (a < Double.MIN_VALUE && a > -Double.MIN_VALUE)
            return b < Double.MIN_VALUE && b > -Double.MIN_VALUE;
        else if (b < Double.MIN_VALUE && b > -Double.MIN_VALUE)
            return false;

        // Differences below the smallest subnormal count as equal.
        if (Math.abs(a - b) < Double.MIN_VALUE)
            return true;

        // Raw bits are used so that same-sign doubles order like their integer bit patterns, which
        // makes small bit differences mean a few ULPs apart.
        long bitsA = Double.doubleToRawLongBits(a);
        long bitsB = Double.doubleToRawLongBits(b);

        //
        // If the signs aren't the same the numbers are not almost equal.
        //
        long diff = bitsA ^ bitsB;
        // A negative XOR means the sign bits differ; zero-valued operands were already handled, so
        // opposite signs are never close.
        if (diff < 0)
            return false;

        //
        // Check the exponent bits, if there is a difference in exponent
        // bits then we need to perform further checking.
        //
        if ((diff >> 52) != 0) {
            // The 11 exponent bits sit above the 52 mantissa bits; the mask drops the sign.
            int exponentA = ((int) (bitsA >> 52)) & 0x7ff;
            int exponentB = ((int) (bitsB >> 52)) & 0x7ff;
            //
            // If the exponent difference is greater than one then
            // the two quantities can't possibly be almost equal.
            // Otherwise only a mantissa at the top of the lower exponent
            // and one near the bottom of the higher exponent can be close.
            //
            if (exponentA > exponentB) {
                if (exponentA - exponentB > 1)
                    return false;
                // Across an exponent step, the lower value must have a mantissa within 8 of all
                // ones and the higher one within 16 of zero, or they are too far apart.
                if ((bitsB & 0xfffffffffffffL) < 0xfffffffffffffL - 7
                        || (bitsA & 0xfffffffffffffL) > 15)
                    return false;
            }
            else {
                if (exponentB - exponentA > 1)
                    return false;
                if ((bitsA & 0xfffffffffffffL) < 0xfffffffffffffL - 7
                        || (bitsB & 0xfffffffffffffL) > 15)
                    return false;
            }

            // Near-misses are left to the final ULP test rather than accepted outright.
            return FloatParser.withinUlps(a, b);
        }

        //
        // If the difference in exponents is zero then the maximum
        // difference in the bit-field values should be small.
        //
        if (diff < 4)
            return true;

        // With equal exponents and a XOR of 4 to 15, only low mantissa bits differ, so the exact
        // ULP test decides.
        if (diff <= 15)
            return FloatParser.withinUlps(a, b);

        //
        // Compare the mantissas with their four lowest bits dropped.
        //
        bitsA = (bitsA >> 4) & 0xffffffffffffL;
        // Dropping four low bits gives a coarse mantissa; a gap above 2 means roughly 48 ULPs or
        // more apart.
        bitsB = (bitsB >> 4) & 0xffffffffffffL;
        //
        // If they differ by more than two then the two quantities
        // can't possibly be almost equal.
        //
        if (bitsA < bitsB) {
            if (bitsA + 2 < bitsB)
                return false;
        }
        else {
            if (bitsB + 2 < bitsA)
                return false;
        }

        return FloatParser.withinUlps(a, b);
    }

    /*package*/
    static boolean isNearInteger(double value, int integer) {

        if (integer == 0)
            return DoubleChecks.isWhole(value);

        if (!DoubleChecks.isFinite(value))
            return false;

        if (integer < 0) {
            // Magnitudes not above just under 1 can never round to a nonzero integer, so they fail
            // early.
            if (value >= -0.9999999999999994)
                return false;

            // The check is sign-symmetric, so negative targets are mirrored to positive.
            integer = -integer;
            value = -value;
        }
        else {
            if (value <= 0.9999999999999994)
                return false;
        }

        // About 5 parts in a million relative tolerance: 5E-6 is the ceiling and shrinks tenfold
        // per digit, e.g. 1234 must be within 5E-12.
        double tolerance = Math.abs(value - integer);
        if (tolerance >= 5E-6)
            return false;

        // Compute a tighter tolerance as the integers get bigger.
        if (integer > 999_999_999)
            return true;
        else if (integer > 99_999_999)
            return tolerance < 5E-7;
        else if (integer > 9_999_999)
            return tolerance < 5E-8;
        else if (integer > 999_999)
            return tolerance < 5E-9;
        else if (integer > 99_999)
            return tolerance < 5E-10;
        else if (integer > 9_999)
            return tolerance < 5E-11;
        else if (integer > 999)
            return tolerance < 5E-12;
        else if (integer > 99)
            return tolerance < 5E-13;
        else if (integer > 9)
            return tolerance < 5E-14;
        else
            return tolerance < 5E-15;
    }

    /*package*/
    static double addPrecise(double one, double two, boolean throwOnLostPrecision) {

        //
        // Values below the normal range count as zero. Only operands of
        // opposite signs go through the precision check.
        //
        if (one >= Double.MIN_NORMAL) {
            // Same-sign sums cannot cancel, so they are returned directly.
            if (two >= Double.MIN_NORMAL)
                return one + two;
            else if (two > -Double.MIN_NORMAL)
                return one;
            else {
                double sum = one + two;
                two = -two;
                // Magnitudes are passed to compensate so its bit comparisons ignore the sign.
                return compensate(sum, one, two, throwOnLostPrecision);
            }
        }
        else if (!(one > -Double.MIN_NORMAL)) {
            if (two >= Double.MIN_NORMAL) {
                double sum = one + two;
                one = -one;
                return compensate(sum, one, two, throwOnLostPrecision);
            }
            else if (two > -Double.MIN_NORMAL)
                return one;
            else
                return one + two;
        }
        else {
            // A near-zero first operand contributes nothing, and a near-zero second one is
            // reported as exactly 0.0.
            if (two < Double.MIN_NORMAL && two > -Double.MIN_NORMAL)
                return 0.0;
            else
                return two;
        }
    }

    private
    static double compensate(double result, double one, double two, boolean throwOnLostPrecision) {

        // Without the flag a cancelled sum is returned as is.
        if (!throwOnLostPrecision)
            return result;

        //
        // Check first according to exponents, then according to mantissas.
        //
        long bitsA = Double.doubleToRawLongBits(one);
        long bitsB = Double.doubleToRawLongBits(two);

        int exponentA = (int) (bitsA >> 52);
        int exponentB = (int) (bitsB >> 52);
        long mantissaA = bitsA;
        if (exponentA > exponentB) {
            if (exponentA - exponentB > 1)
                return result;

            // 4503599627370488 is the 52-bit mantissa mask minus 7, the same "top of the lower
            // exponent" bound used in approxEquals.
            if ((bitsB & 0xfffffffffffffL) < 4503599627370488L)
                return result;

            if ((bitsA & 0xfffffffffffffL) > 15)
                return result;
        }
        else if (exponentA < exponentB) {
            if (exponentB - exponentA > 1)
                return result;

            if ((bitsA & 0xfffffffffffffL) < 4503599627370488L)
                return result;

            if ((bitsB & 0xfffffffffffffL) > 15)
                return result;

            //
            // make exponentA hold maximum of both.
            //
            ++exponentA;
            // The mantissa of the larger operand is used for the fine check below.
            mantissaA = bitsB;
        }

        int exponentC = (int) (Double.doubleToRawLongBits(result) >> 52) & ((1 << 11) - 1);
        // The number of exponent steps lost in the sum measures the cancellation; 49 or more
        // binary digits lost is treated as a zero result.
        int shrunkExp = exponentA - exponentC;

        //
        // A too large drop of the exponent means that precision was lost.
        //
        if (shrunkExp > 49 || shrunkExp == 49 &&
                (mantissaA & 0xfffffffffffffL) < 3096224743817215L)
            return 0.0;

        return result;
    }

    /*package*/
    static double power(double a, double b) {

        // Negative exponents are reduced to the reciprocal of a positive power.
        if (b < 0.0)
            return 1.0 / power(a, -b);

        // Integral exponents use repeated squaring instead of Math.pow.
        if (b == (int) b)
            return powInt(a, (int) b);

        return Math.pow(a, b);
    }

    /*package*/
    static double powInt(double a, int b) {

        // This branch returns 0.0 even for b == 0, so 0^0 gives 0 here.
        if (a == 0.0)
            return 0.0;

        if (b == 0)
            return 1.0;

        double result = 1.0;
        do {
            // Binary exponentiation: e.g. a^5 multiplies a and a^4 while a is squared each step.
            int odd = b % 2;
            b /= 2;
            if (odd != 0)
                result *= a;

            a *= a;
        } while (b != 0);

        return result;
    }
}
