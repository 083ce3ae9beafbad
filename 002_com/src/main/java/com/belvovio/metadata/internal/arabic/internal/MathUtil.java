/*
 * Static numeric helpers for geometry and layout math: angle conversion and normalization,
 * clamping, tolerance-based float and double comparisons, rounding integer division, prime lookup
 * and rectangle normalization. The comparison variants all funnel into approxEqualsWithin or
 * approxEqualsFWithin, with a default absolute tolerance of 1e-10, and the point and rect
 * comparisons apply that float test to each coordinate. nextPrime consults a fixed ascending table
 * before falling back to trial division, and decimalPlaces feeds minTolerance. The prime table is
 * the only static state and is never written here.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.math.BigDecimal;

public final class MathUtil
{
    /**
     * Ascending primes that grow by about a fifth per step in the upper range, so nextPrime
     * answers most requests with one short scan.
     */
    private static int[] primeTable =
            {
                    3, 7, 11, 17, 23, 29, 37, 47, 59, 71, 89, 107, 131, 163, 197, 239, 293, 353, 431, 521,
                    631, 761, 919, 1103, 1327, 1597, 1931, 2333, 2801, 3371, 4049, 4861, 5839, 7013, 8419, 10103, 12143, 14591,
                    17519, 21023, 25229, 30293, 36353, 43627, 52361, 62851, 75431, 90523, 108631, 130363, 156437, 187751,
                    225307, 270371, 324449, 389357, 467237, 560689, 672827, 807403, 968897, 1162687, 1395263, 1674319, 2009191,
                    2411033, 2893249, 3471899, 4166287, 4999559, 5999471, 7199369
            };

    public static float squareF(float x)
    {
        return x * x;
    }

    public static double squareD(double x)
    {
        return x * x;
    }

    public static double degreesToRadians(double degrees)
    {
        return degrees * 0.017453292519943295;
    }

    public static double radiansToDegrees(double radians)
    {
        return radians * 57.29577951308232;
    }

    public static double normalizeDegrees(double degrees)
    {
        // Magnitudes of 360 and above are reduced first, and the remainder keeps its sign. So -370
        // becomes -10, which the next step turns into 350, while 720 becomes 0.
        if (Math.abs(degrees) >= 360.0)
            degrees %= 360.0;
        if (degrees < 0.0)
            degrees += 360.0;
        return degrees;
    }

    public static double normalizeRadians(double radians)
    {
        // Reuses the degree normalization by converting there and back, so tiny conversion error
        // can appear in the result.
        return degreesToRadians(
                normalizeDegrees(
                        radiansToDegrees(radians)));
    }

    public static boolean isZeroAngle(double degrees)
    {
        // isNearZero only accepts a magnitude below Double.MIN_VALUE, so this is true only when
        // the normalized angle is exactly zero, e.g. for 0, 360 or -720.
        return isNearZero(normalizeDegrees(degrees));
    }

    public static double clampD(double value, double min, double max)
    {
        return Math.min(Math.max(value, min), max);
    }

    public static float clampF(float value, float min, float max)
    {
        return Math.min(Math.max(value, min), max);
    }

    public static int clampI(int value, int min, int max)
    {
        return Math.min(Math.max(value, min), max);
    }

    public static double[] transformVector(double[] a, double[] b)
    {
        // The result length follows b, and each run of b.length entries of a is dotted with b into
        // one slot. So a row-major 2x2 matrix a and a 2-vector b give a times b.
        double[] dArray = new double[b.length];
        for (int i = 0; i < a.length; i++)
            dArray[i / b.length] += a[i] * b[i % b.length];
        return dArray;
    }

    public static int toIntSafe(double value)
    {
        // Infinite, NaN and Double.MAX_VALUE all map to the sentinel Integer.MIN_VALUE; any other
        // value is rounded with MathFunctions.round and cast.
        return !Double.isInfinite(value) &&
                !Double.isNaN(value) &&
                value != Double.MAX_VALUE
                ? (int) MathFunctions.round(value)
                : Integer.MIN_VALUE;
    }

    public static short toShortSafe(double value)
    {
        // There is no sentinel here: the rounded value is narrowed to int and then to short,
        // keeping only its low 16 bits.
        return (short) (int) MathFunctions.round(value);
    }

    public static int wrapToShort(int value)
    {
        // Folds non-negative input into the signed short range: 40000 gives 40000 - 65536 =
        // -25536, while 30000 passes through. Negative input keeps Java's negative remainder, so
        // -70000 gives -4464.
        return value % 65536 > 32767
                ? -(65536 - value % 65536)
                : value % 65536;
    }

    public static int truncateToInt(double value)
    {
        return (int) value;
    }

    public static boolean isNearZero(double value)
    {
        // Double.MIN_VALUE is the smallest positive double, so only 0.0 and -0.0 pass; this is an
        // exact zero test, not a tolerance.
        return Math.abs(value) < Double.MIN_VALUE;
    }

    public static boolean isNearZeroF(float value)
    {
        return Math.abs(value) < Float.MIN_VALUE;
    }

    public static boolean isZeroInt(int value)
    {
        return value == 0;
    }

    public static boolean allNearZero(double... values)
    {
        // Empty input returns true.
        for (int index = 0; index < values.length; ++index)
        {
            double d = values[index];
            if (!isNearZero(d))
                return false;
        }
        return true;
    }

    public static boolean isNearNegativeMax(double value)
    {
        // Near -1.8e308, adjacent doubles are far more than 1e-10 apart, so only exactly
        // -Double.MAX_VALUE matches.
        return approxEquals(value, -Double.MAX_VALUE);
    }

    public static boolean approxEquals(double a, double b)
    {
        return approxEqualsWithin(a, b, 1e-10);
    }

    public static boolean approxEqualsWithin(double a, double b, double accuracy)
    {
        // The tolerance is absolute and its sign is ignored. The test is strict, so a difference
        // equal to the tolerance fails, and NaN on either side gives false.
        return Math.abs(a - b) < Math.abs(accuracy);
    }

    public static boolean approxEqualsF(float a, float b)
    {
        // Adjacent floats near 1 differ by about 1.2e-7, so at such magnitudes this default
        // tolerance only separates equal from unequal.
        return approxEqualsFWithin(a, b, 1E-10F);
    }

    public static boolean approxEqualsFWithin(float a, float b, float accuracy)
    {
        return Math.abs(a - b) < Math.abs(accuracy);
    }

    public static boolean approxEqualsPoint(long point1, long point2)
    {
        // Each point's x is the float held in its low 32 bits, and y comes from PointPacker.getY;
        // both must match within 1e-10.
        return approxEqualsFWithin(
                Float.intBitsToFloat((int) point1),
                Float.intBitsToFloat((int) point2),
                1E-10f) && approxEqualsFWithin(PointPacker.getY(point1), PointPacker.getY(point2), 1E-10F);
    }

    public static boolean approxEqualsRect(RectF rect1, RectF rect2)
    {
        return approxEqualsFWithin(rect1.getX(), rect2.getX(), 1E-10F) &&
                approxEqualsFWithin(rect1.getY(), rect2.getY(), 1E-10F) &&
                approxEqualsFWithin(rect1.getWidth(), rect2.getWidth(), 1E-10F) &&
                approxEqualsFWithin(rect1.getHeight(), rect2.getHeight(), 1E-10F);
    }

    public static boolean lessOrApproxEqualsF(float a, float b)
    {
        return a < b ||
                approxEqualsFWithin(a, b, 1E-10F);
    }

    public static boolean lessOrApproxEqualsFWithin(float a, float b, float accuracy)
    {
        return a < b ||
                approxEqualsFWithin(a, b, accuracy);
    }

    public static boolean lessOrApproxEquals(double a, double b)
    {
        return a < b ||
                approxEquals(a, b);
    }

    public static boolean lessOrApproxEqualsWithin(double a, double b, double accuracy)
    {
        return a < b ||
                approxEqualsWithin(a, b, accuracy);
    }

    public static boolean greaterOrApproxEqualsF(float a, float b)
    {
        return a > b ||
                approxEqualsFWithin(a, b, 1E-10F);
    }

    public static boolean greaterOrApproxEquals(double a, double b)
    {
        return a > b ||
                approxEquals(a, b);
    }

    public static boolean greaterOrApproxEqualsWithin(double a, double b, double accuracy)
    {
        return a > b ||
                approxEqualsWithin(a, b, accuracy);
    }

    private static boolean isPrime(int num)
    {
        // Even numbers are prime only when equal to 2; odd numbers are trial-divided by odd
        // factors up to the integer square root.
        if ((num & 1) == 0)
            return num == 2;
        int num1 = (int) Math.sqrt(num);
        for (int i = 3; i <= num1; i += 2)
        {
            if (num % i == 0)
                return false;
        }
        return true;
    }

    public static int nextPrime(int min)
    {
        TypeCaster.checkNonNegative(min, "min");
        for (int index = 0; index < primeTable.length; ++index)
        {
            int num;
            // Because the table is ascending, the first entry at least min is the smallest listed
            // prime that fits: min 100 gives 107.
            if ((num = primeTable[index]) >= min)
                return num;
        }
        // Past the table, odd candidates are scanned starting at min or the next odd number, so
        // 8000000 starts at 8000001. If nothing is found before Integer.MAX_VALUE, min itself is
        // returned.
        for (int num = min | 1; num < Integer.MAX_VALUE; num += 2)
        {
            if (isPrime(num))
                return num;
        }
        return min;
    }

    public static int maxInt(int... values)
    {
        // Needs at least one value; an empty call throws ArrayIndexOutOfBoundsException.
        int a = values[0];
        for (int index = 1; index < values.length; ++index)
            a = Math.max(a, values[index]);

        return a;
    }

    public static float minF(float... values)
    {
        // Empty input returns Float.MAX_VALUE.
        float f = Float.MAX_VALUE;
        for (int index = 0; index < values.length; ++index)
            f = Math.min(f, values[index]);

        return f;
    }

    public static float maxF(float... values)
    {
        // Empty input returns -Float.MAX_VALUE.
        float a = -Float.MAX_VALUE;
        for (int index = 0; index < values.length; ++index)
            a = Math.max(a, values[index]);

        return a;
    }

    // Each point packs x in the low 32 bits and y in the high 32 bits.
    public static int interpolatePiecewise(int x, long[] pPoints)
    {
        // x values are read with an int cast and y values with an arithmetic shift by 32. Inputs
        // left of the first point return 0.
        if (x < (int) pPoints[0])
            return 0;
        int index1 = pPoints.length;
        int index2;
        // Finds the first point whose x exceeds the input, checking along the way that x strictly
        // increases; points after the break are not checked.
        for (index2 = 1; index2 < index1; ++index2)
        {
            if ((int) pPoints[index2 - 1] >= (int) pPoints[index2])
                throw new IllegalArgumentException("The array of points is given incorrectly.");
            if (x < (int) pPoints[index2])
                break;
        }

        // No point lies right of x, so the last segment is reused and the line is extrapolated.
        if (index2 == index1)
            --index2;
        int num1 = (int) pPoints[index2 - 1];
        int num2 = (int) pPoints[index2];
        int num3 = (int) (pPoints[index2 - 1] >> 32);
        int num4 = (int) (pPoints[index2] >> 32);
        // Integer arithmetic truncates: points (0,0) and (10,100) give 50 for x = 5, and 150 by
        // extrapolation for x = 15.
        return num3 + (x - num1) * (num4 - num3) / (num2 - num1);
    }

    public static int divRound(int numerator, int denominator)
    {
        return multiplyDivRound(1, numerator, denominator);
    }

    public static int multiplyDivRound(int multiplicator, int multiplicand, int denominator)
    {
        // The product is formed in long so it cannot overflow before the division.
        long num1 = (long) multiplicator * multiplicand;
        int num2 = (int) (num1 / denominator);
        int num3;
        // For positive operands this rounds half up by comparing the remainder with
        // ceil(denominator/2). 7/2 has remainder 1 against a threshold of 1 and gives 4. 4/3 has
        // remainder 1 against 2 and stays 1, and 5/3 has remainder 2 against 2 and gives 2.
        if ((num3 = (int) (num1 % denominator)) < denominator / 2 + denominator % 2 ||
                num3 == 0)
            return num2;
        return num2 + 1;
    }

    public static boolean isOddLong(long value)
    {
        return (value & 1L) != 0L;
    }

    public static int ceilDiv(long a, int b)
    {
        // The quotient is bumped when a remainder exists, so 7 and 2 give 4, then narrowed to int.
        long num = a / b;
        if (a % b != 0L)
            ++num;
        return (int) num;
    }

    public static int roundUpToMultiple(long whole, int divisor)
    {
        // 7 and 2 give 4 * 2 = 8.
        return ceilDiv(whole, divisor) * divisor;
    }

    public static int castDoubleViaLong(double value)
    {
        // Through long, values beyond int range keep only their low 32 bits: 3e9 gives
        // -1294967296.
        return (int) (long) value;
    }

    public static int factorial(int num)
    {
        // Zero and negative input give 1; 12! is the largest result that fits in an int.
        int num1 = 1;
        while (num > 1)
            num1 *= num--;
        return num1;
    }

    public static RectF normalizeRect(RectF rect)
    {
        // A negative width moves x to the left edge and flips the sign, so x 10 with width -4
        // becomes x 6 with width 4; height is handled the same way. The input is returned
        // unchanged when neither value is negative.
        if (rect.getWidth() < 0.0f)
            rect = new RectF(rect.getX() + rect.getWidth(), rect.getY(), -rect.getWidth(), rect.getHeight());
        if (rect.getHeight() < 0.0f)
            rect = new RectF(rect.getX(), rect.getY() + rect.getHeight(), rect.getWidth(), -rect.getHeight());
        return rect;
    }

    public static Margins normalizeRectInt(Margins rect)
    {
        // Same rule as normalizeRect, applied to integer Margins.
        if (rect.getWidth() < 0)
            rect =
                    new Margins(rect.getX() + rect.getWidth(), rect.getY(), -rect.getWidth(), rect.getHeight());
        if (rect.getHeight() < 0)
            rect =
                    new Margins(rect.getX(), rect.getY() + rect.getHeight(), rect.getWidth(), -rect.getHeight());
        return rect;
    }

    public static int decimalPlaces(double value)
    {
        double a;
        // a is the fractional part after truncation toward zero; a whole number returns 0.
        if (isNearZero(a = value - truncateToInt(value)))
            return 0;
        // num is the decimal exponent of the fraction's leading digit. Scaling by 10^-num puts
        // that digit before the point, and subtracting the scale of what remains after the point
        // gives the exponent of the last digit.
        int num = toIntSafe(MathFunctions.round(Math.log10(a)));
        a *= Math.pow(10.0, -num);
        return num - BigDecimal.valueOf(a - (double) truncateToInt(a)).scale();
    }

    public static double minTolerance(double value)
    {
        // The tolerance is 1e-10 unless decimalPlaces reports an exponent below -10, in which case
        // it is ten to that exponent.
        return Math.pow(10.0, Math.min(-10, decimalPlaces(value)));
    }
}
