/*
 * Adjust values here use a scale where 1000 units equal 216 coordinate units, so 21600 maps to
 * 100000 and 10800 to 50000. Each set method reads an int array and writes into the caller's
 * AdjustValue objects in place. Each compute method reads those objects and returns a new int
 * array, undoing the matching set method up to rounding. The tilt and quad variants differ in
 * whether a term is scaled by height or width over hypot(width, height), and in whether a position
 * is measured from 0, 10800 or 21600. The methods share no state and depend only on their
 * arguments.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.conversion.TypeConverter;

// Private static helpers that convert adjust values to coordinates in a 21600-unit space and back,
// one pair of methods per shape variant.
class ColorFactory {
    /**
     * Needs at least three elements in both arrays. The first two adjust values are scaled by
     * height over the diagonal; the third uses width and measures timeIndices[2] back from 21600.
     * Example with width = height = 100 (diagonal about 141.42) and indices 5400, 10800, 16200:
     * the results are -17678, 53033 and 17678.
     */
    private static void setTiltAnglesA(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        double diagonal = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height);
        // (2*t1 - t0 - 21600) is the distance of 2*t1 - t0 from 21600. With t0 = 5400 and t1 =
        // 10800 this is -5400, which becomes -25000 on the adjust scale and -17678 after the
        // 0.7071 ratio.
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((2 * timeIndices[1] - timeIndices[0] - 21600) * 1000.0 / 216.0 * height / diagonal), 14));
        // The rounded total 2*(t1 - t0) is stored minus the already rounded angleValues[0], so
        // their sum is exactly that total; computeTimeIndicesA reads this sum back. In the example
        // the total is 35355, so the stored value is 35355 + 17678 = 53033.
        angleValues[1].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(2 * (timeIndices[1] - timeIndices[0]) * 1000.0 / 216.0 * height / diagonal), 14) - angleValues[0].getValue());
        double valueOfB = 21600.0 - timeIndices[2];
        // valueOfA is sqrt(1 - (b/21600)^2). The next line takes sqrt(1 - valueOfA^2), which
        // returns |b|/21600. The net effect is the absolute distance of t2 from 21600 as a
        // fraction of 21600: 5400 gives 0.25.
        double valueOfA = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(21600.0 * 21600.0 - valueOfB * valueOfB) / 21600.0;
        // 0.25 * 100000 * 0.7071 rounds to 17678. Because of the absolute value, a t2 above 21600
        // gives the same result as its mirror below 21600.
        angleValues[2].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(1.0 - valueOfA * valueOfA) * 100000.0 * width / diagonal), 14));
    }

    /**
     * Inverts setTiltAnglesA. Height and width must be nonzero, because both are divisors here.
     */
    private static int[] computeTimeIndicesA(float width, float height, AdjustValue[] angleValues) {
        double diagonal = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height);
        // Converts back to coordinate units (diagonal/height * 0.216). Adding 21600 recovers 2*t1
        // - t0. For -17678 in the square example this gives about 16199.9.
        double valueOfC = angleValues[0].getValue() * diagonal / height * 216.0 / 1000.0 + 21600.0;
        // The sum of the first two adjust values, halved in coordinate units, recovers t1 - t0.
        // For 35355 this gives about 5399.95.
        double valueOfD = (angleValues[0].getValue() + angleValues[1].getValue()) * diagonal / height * 216.0 / 1000.0 / 2.0;
        int[] timeIndices = new int[3];
        // (2*t1 - t0) - (t1 - t0) = t1, so the example gives 10800.
        timeIndices[1] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(valueOfC - valueOfD), 14);
        // This uses the already rounded timeIndices[1], so it must run after the line above. 10800
        // - 5399.95 rounds to 5400.
        timeIndices[0] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(timeIndices[1] - valueOfD), 14);
        // valueOfA is the fraction of 21600 that t2 lies below 21600. It must be at most 1, or the
        // square root below takes a negative argument. For 17678 in the example it is about 0.25.
        double valueOfA = angleValues[2].getValue() * diagonal / width / 100000.0;
        double valueOfB = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(1.0 - com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.pow(valueOfA, 2.0));
        // The root evaluates to 21600 * valueOfA, so t2 = 21600 - 21600*valueOfA. In the example,
        // 21600 - 5400 gives 16200.
        timeIndices[2] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(21600.0 - com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(21600.0 * 21600.0 - valueOfB * 21600.0 * (valueOfB * 21600.0))), 14);
        return timeIndices;
    }

    /**
     * The first two adjust values are scaled by width rather than height. The third is scaled by
     * height and measures timeIndices[2] from 0 rather than from 21600.
     */
    private static void setTiltAnglesB(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        double diagonal = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height);
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((2 * timeIndices[1] - timeIndices[0] - 21600) * 1000.0 / 216.0 * width / diagonal), 14));
        angleValues[1].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(2 * (timeIndices[1] - timeIndices[0]) * 1000.0 / 216.0 * width / diagonal), 14) - angleValues[0].getValue());
        // No offset is subtracted here, so the third adjust value is |t2|/21600 * 100000 *
        // height/diagonal.
        double valueOfB = timeIndices[2];
        double valueOfA = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(21600.0 * 21600.0 - valueOfB * valueOfB) / 21600.0;
        angleValues[2].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(1.0 - valueOfA * valueOfA) * 100000.0 * height / diagonal), 14));
    }

    /**
     * Inverts setTiltAnglesB, with width as the divisor for the first two terms and height for the
     * third. Both must be nonzero.
     */
    private static int[] computeTimeIndicesB(float width, float height, AdjustValue[] angleValues) {
        double diagonal = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height);
        double valueOfC = angleValues[0].getValue() * diagonal / width * 216.0 / 1000.0 + 21600.0;
        double valueOfD = (angleValues[0].getValue() + angleValues[1].getValue()) * diagonal / width * 216.0 / 1000.0 / 2.0;
        int[] timeIndices = new int[3];
        timeIndices[1] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(valueOfC - valueOfD), 14);
        timeIndices[0] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(timeIndices[1] - valueOfD), 14);
        double valueOfA = angleValues[2].getValue() * diagonal / height / 100000.0;
        double valueOfB = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(1.0 - com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.pow(valueOfA, 2.0));
        // Without the 21600 offset the root reduces to 21600 * valueOfA. For example, an adjust
        // value giving valueOfA = 0.25 yields t2 = 5400.
        timeIndices[2] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(21600.0 * 21600.0 - valueOfB * 21600.0 * (valueOfB * 21600.0))), 14);
        return timeIndices;
    }

    /**
     * Mixes the other two variants: width scales the first two adjust values, as in B, and height
     * scales the third, which is measured from 21600 as in A.
     */
    private static void setTiltAnglesC(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        double diagonal = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height);
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((2 * timeIndices[1] - timeIndices[0] - 21600) * 1000.0 / 216.0 * width / diagonal), 14));
        angleValues[1].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(2 * (timeIndices[1] - timeIndices[0]) * 1000.0 / 216.0 * width / diagonal), 14) - angleValues[0].getValue());
        // Same distance-from-21600 measure as setTiltAnglesA. Only the side ratio applied
        // afterwards differs.
        double valueOfB = 21600.0 - timeIndices[2];
        double valueOfA = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(21600.0 * 21600.0 - valueOfB * valueOfB) / 21600.0;
        angleValues[2].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(1.0 - valueOfA * valueOfA) * 100000.0 * height / diagonal), 14));
    }

    /**
     * Inverts setTiltAnglesC. t1 is rounded before t0 is derived from it, as in the other tilt
     * inverses.
     */
    private static int[] computeTimeIndicesC(float width, float height, AdjustValue[] angleValues) {
        double diagonal = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height);
        double valueOfC = angleValues[0].getValue() * diagonal / width * 216.0 / 1000.0 + 21600.0;
        double valueOfD = (angleValues[0].getValue() + angleValues[1].getValue()) * diagonal / width * 216.0 / 1000.0 / 2.0;
        int[] timeIndices = new int[3];
        timeIndices[1] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(valueOfC - valueOfD), 14);
        timeIndices[0] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(timeIndices[1] - valueOfD), 14);
        double valueOfA = angleValues[2].getValue() * diagonal / height / 100000.0;
        double valueOfB = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(1.0 - com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.pow(valueOfA, 2.0));
        // Measured back from 21600, matching the 21600 - t2 used in setTiltAnglesC.
        timeIndices[2] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(21600.0 - com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.sqrt(21600.0 * 21600.0 - valueOfB * 21600.0 * (valueOfB * 21600.0))), 14);
        return timeIndices;
    }

    /**
     * Only the index values feed the result; width and height take no part. Example: t0 = 2160
     * gives 10000, and t1 = 16200 gives (16200 - 10800) * 1000/216 = 25000.
     */
    private static void setBearingAngles(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(timeIndices[0] * 1000.0 / 216.0), 14));
        // timeIndices[1] is taken relative to the centre 10800, so it can yield a negative adjust
        // value.
        angleValues[1].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((timeIndices[1] - 10800) * 1000.0 / 216.0), 14));
    }

    /**
     * Inverts setBearingAngles using float arithmetic before rounding. 25000 * 0.216 + 10800 gives
     * 16200.
     */
    private static int[] computeBearingIndices(float width, float height, AdjustValue[] angleValues) {
        int[] timeIndices = new int[2];
        // getValue() divided by 1000f is evaluated in float, so very large adjust values lose
        // precision before the 216 scale is applied.
        timeIndices[0] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[0].getValue() / 1000f * 216f), 14);
        timeIndices[1] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[1].getValue() / 1000f * 216f + 10800f), 14);
        return timeIndices;
    }

    /**
     * Needs four elements in both arrays. Indices 1 and 3 are distances from the centre 10800
     * scaled by height over the diagonal, and index 2 is a distance from 21600 scaled by width.
     * Index 0 is converted without any side ratio.
     */
    private static void setQuadAnglesA(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        // The factor 2000 instead of 1000 doubles this term. With width = height and t3 = 5400,
        // 5400 * 2000/216 * 0.7071 rounds to 35355.
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[3]) * 2000.0 / 216.0 * height / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[1].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[1]) * 1000.0 / 216.0 * height / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[2].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((21600 - timeIndices[2]) * 1000.0 / 216.0 * width / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        // Direct conversion with no diagonal ratio: t0 = 2160 gives 10000.
        angleValues[3].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(timeIndices[0] * 1000.0 / 216.0), 14));
    }

    /**
     * Inverts setQuadAnglesA element by element. Height and width must be nonzero divisors.
     */
    private static int[] computeQuadIndicesA(float width, float height, AdjustValue[] angleValues) {
        int[] timeIndices = new int[4];
        timeIndices[0] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[3].getValue() / 1000f * 216f), 14);
        // 10800 minus the distance undoes the (10800 - t1) taken in setQuadAnglesA.
        timeIndices[1] = 10800 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[1].getValue() / 1000f * 216f / height * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        timeIndices[2] = 21600 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[2].getValue() / 1000f * 216f / width * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        // Divides by 2000 to cancel the doubled factor used for angleValues[0]. 35355 with a
        // square shape gives back about 5400, so t3 = 10800 - 5400 = 5400.
        timeIndices[3] = 10800 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[0].getValue() / 2000f * 216f / height * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        return timeIndices;
    }

    /**
     * Differs from variant A in two places: index 2 is measured from 0, and index 0 is measured
     * back from 21600.
     */
    private static void setQuadAnglesB(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[3]) * 2000.0 / 216.0 * height / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[1].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[1]) * 1000.0 / 216.0 * height / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        // Measured from 0, so t2 = 5400 with width = height gives 5400 * 1000/216 * 0.7071 =
        // 17678.
        angleValues[2].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(timeIndices[2] * 1000.0 / 216.0 * width / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        // Measured back from 21600: t0 = 19440 gives 2160 * 1000/216 = 10000.
        angleValues[3].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((21600 - timeIndices[0]) * 1000.0 / 216.0), 14));
    }

    /**
     * Inverts setQuadAnglesB. Indices 0 and 2 use the reversed offsets of that method.
     */
    private static int[] computeQuadIndicesB(float width, float height, AdjustValue[] angleValues) {
        int[] timeIndices = new int[4];
        // 21600 minus the converted value undoes (21600 - t0). For 10000 this gives 21600 - 2160 =
        // 19440.
        timeIndices[0] = 21600 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[3].getValue() / 1000f * 216f), 14);
        timeIndices[1] = 10800 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[1].getValue() / 1000f * 216f / height * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        timeIndices[2] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[2].getValue() / 1000f * 216f / width * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        timeIndices[3] = 10800 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[0].getValue() / 2000f * 216f / height * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        return timeIndices;
    }

    /**
     * Like variant A, except width scales the centre-based terms and height scales the term
     * measured from 21600.
     */
    private static void setQuadAnglesC(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[3]) * 2000.0 / 216.0 * width / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[1].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[1]) * 1000.0 / 216.0 * width / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[2].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((21600 - timeIndices[2]) * 1000.0 / 216.0 * height / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[3].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(timeIndices[0] * 1000.0 / 216.0), 14));
    }

    /**
     * Inverts setQuadAnglesC. Width divides the terms for indices 1 and 3, and height divides the
     * term for index 2.
     */
    private static int[] computeQuadIndicesC(float width, float height, AdjustValue[] angleValues) {
        int[] timeIndices = new int[4];
        timeIndices[0] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[3].getValue() / 1000f * 216f), 14);
        timeIndices[1] = 10800 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[1].getValue() / 1000f * 216f / width * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        timeIndices[2] = 21600 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[2].getValue() / 1000f * 216f / height * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        timeIndices[3] = 10800 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[0].getValue() / 2000f * 216f / width * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        return timeIndices;
    }

    /**
     * Like variant B, except width scales the centre-based terms and height scales index 2, which
     * is measured from 0.
     */
    private static void setQuadAnglesD(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[3]) * 2000.0 / 216.0 * width / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[1].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[1]) * 1000.0 / 216.0 * width / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[2].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(timeIndices[2] * 1000.0 / 216.0 * height / com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(height, width)), 14));
        angleValues[3].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((21600 - timeIndices[0]) * 1000.0 / 216.0), 14));
    }

    /**
     * Inverts setQuadAnglesD. Index 0 is taken back from 21600, and index 2 is scaled by diagonal
     * over height.
     */
    private static int[] computeQuadIndicesD(float width, float height, AdjustValue[] angleValues) {
        int[] timeIndices = new int[4];
        timeIndices[0] = 21600 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[3].getValue() / 1000f * 216f), 14);
        timeIndices[1] = 10800 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[1].getValue() / 1000f * 216f / width * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        timeIndices[2] = TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[2].getValue() / 1000f * 216f / height * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        timeIndices[3] = 10800 - TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(angleValues[0].getValue() / 2000f * 216f / width * com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.hypot(width, height)), 14);
        return timeIndices;
    }

    /**
     * Writes only angleValues[0], as the distance of timeIndices[0] below the centre 10800. t0 = 0
     * gives 50000, and t0 = 21600 gives -50000.
     */
    private static void setSingleAngle(float width, float height, AdjustValue[] angleValues, int[] timeIndices) {
        angleValues[0].setValue(TypeConverter.toInt64(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((10800 - timeIndices[0]) * 1000.0 / 216.0), 14));
    }
}
