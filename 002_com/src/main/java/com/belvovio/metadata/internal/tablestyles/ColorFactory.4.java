/*
 * Converts between shape adjust values and small integer guide arrays for a shape of a given width
 * and height. Each toVml method builds a new guide array, and its fromVml counterpart, where one
 * exists, writes back into the caller's adjust array in place. Linear values scale at 216 guide
 * units per 1000 adjust units, so 100000 maps to the full 21600. Many formulas multiply by width
 * or height over the shorter side to follow the aspect ratio. Angles travel either as degrees
 * times 65536 or as plain degrees, and all methods are static with no shared state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.drawing.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.office.drawing.ms.System.MathHelper;

// Converts shape adjust values to and from guide values on a 21600 unit grid.
class ColorFactory {
    private static int[] toVmlInvertedWidthValues(float width, float height, ShapeAdjustValue[] adjustValues) {
        // At most eight guides are produced; any extra adjust values are ignored.
        int count = MathHelper.min(adjustValues.length, 8);
        int[] vmlValues = new int[count];
        for (int i = 0; i < count; i++) {
            // The value is scaled to the grid against the shorter side and then measured back from
            // the far edge. Example: width 200, height 100, value 50000 gives 50/1000-units, then
            // 10800, divided by 200 and times 100 is 5400, so the guide is 16200.
            vmlValues[i] = TypeConverter.toInt32(MathHelper.round(21600.0f - adjustValues[i].getValue() / 1000.0f * 216.0f / width * MathHelper.fmin(height, width)), 14);
        }
        return vmlValues;
    }

    /**
     * Guides hold angles as fixed point, degrees times 65536, and the result is normalised into 0
     * to 360 degrees.
     */
    private static void fromVmlFixedAngles(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        // Taking the shorter length lets either array be longer without an index error; the
        // surplus entries are left untouched.
        int count = MathHelper.min(adjustValues.length, vmlValues.length);
        for (int i = 0; i < count; i++) {
            adjustValues[i].setDegrees(TypeConverter.toInt64(MathHelper.round((vmlValues[i] / 65536.0f) % 360.0f), 14));
            // Java's % keeps the sign of the dividend, so -90 degrees (guide -5898240) comes out
            // as -90 and this adds 360 to give 270.
            if (adjustValues[i].getDegrees() < 0.0f) {
                adjustValues[i].setDegrees(adjustValues[i].getDegrees() + 360.0f);
            }
        }
    }

    private static int[] toVmlFixedAngles(float width, float height, ShapeAdjustValue[] adjustValues) {
        int count = MathHelper.min(adjustValues.length, 8);
        int[] vmlValues = new int[count];
        for (int i = 0; i < count; i++) {
            // Example: 90 degrees becomes 5898240; the sign is kept, so negative angles give
            // negative guides.
            vmlValues[i] = TypeConverter.toInt32(MathHelper.round(adjustValues[i].getDegrees() * 65536.0f), 14);
        }
        return vmlValues;
    }

    // Guide values are stored in reverse order.
    private static void fromVmlReversedAngles(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        int count = MathHelper.min(adjustValues.length, vmlValues.length);
        int target = 0;
        // With three entries, guide 2 fills adjust 0, guide 1 fills adjust 1 and guide 0 fills
        // adjust 2.
        for (int source = count - 1; source >= 0; source--) {
            // Here guides are plain degrees with no 65536 factor, reduced by integer modulo before
            // the negative fix-up below.
            adjustValues[target].setDegrees(vmlValues[source] % 360);
            if (adjustValues[target].getDegrees() < 0.0f) {
                adjustValues[target].setDegrees(adjustValues[target].getDegrees() + 360.0f);
            }
            target++;
        }
    }

    private static int[] toVmlReversedAngles(float width, float height, ShapeAdjustValue[] adjustValues) {
        int count = MathHelper.min(adjustValues.length, 8);
        int[] vmlValues = new int[count];
        int target = 0;
        for (int source = count - 1; source >= 0; source--) {
            // The same reversal as the reader, with degrees only rounded and not scaled.
            vmlValues[target] = TypeConverter.toInt32(MathHelper.round(adjustValues[source].getDegrees()), 14);
            target++;
        }
        return vmlValues;
    }

    private static void fromVmlOffsetValues(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        int count = MathHelper.min(adjustValues.length, vmlValues.length);
        for (int i = 0; i < count; i++) {
            // Inverse of toVmlOffsetValues: a guide of 15510 gives 0, and 15726 gives 500.
            adjustValues[i].setValue(TypeConverter.toInt64(MathHelper.round(500.0d * (vmlValues[i] - 15510) / 216.0d), 14));
        }
    }

    private static int[] toVmlOffsetValues(float width, float height, ShapeAdjustValue[] adjustValues) {
        int count = MathHelper.min(adjustValues.length, 8);
        int[] vmlValues = new int[count];
        for (int i = 0; i < count; i++) {
            // Every 500 adjust units add 216 to a base of 15510, so value 0 gives 15510.
            vmlValues[i] = TypeConverter.toInt32(MathHelper.round(adjustValues[i].getValue() / 500.0f * 216.0f + 15510.0f), 14);
        }
        return vmlValues;
    }

    /**
     * Needs at least three adjust values and two guides, or the fixed indexes throw
     * ArrayIndexOutOfBoundsException.
     */
    private static void fromVmlMirroredAngle(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        double d = vmlValues[0] / 65536.0f / 180.0f * 3.141592653589793d;
        // atan2 with sine stretched by height and cosine by width maps the grid angle onto the
        // shape. Example: guide angle 45 degrees with width 200, height 100 gives atan2(70.7,
        // 141.4), about 26.57, rounded to 27.
        adjustValues[0].setDegrees(TypeConverter.toInt64(MathHelper.round((MathHelper.atan2(1.0d * MathHelper.sin(d) * height, 1.0d * MathHelper.cos(d) * width) / 3.141592653589793d) * 180.0d), 14));
        if (adjustValues[0].getDegrees() < 0.0f) {
            adjustValues[0].setDegrees(adjustValues[0].getDegrees() + 360.0f);
        }
        // The second angle mirrors the first about 180; with the 27 above it becomes 153.
        adjustValues[1].setDegrees(180.0f - adjustValues[0].getDegrees());
        if (adjustValues[1].getDegrees() < 0.0f) {
            adjustValues[1].setDegrees(adjustValues[1].getDegrees() + 360.0f);
        }
        // A guide of 10800 gives 50000 here.
        adjustValues[2].setValue(TypeConverter.toInt64(MathHelper.round((1000.0d * vmlValues[1]) / 216.0d), 14));
    }

    private static int[] toVmlMirroredAngle(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = new int[2];
        // Inverse of the atan2 step; because atan returns a value between -90 and 90 degrees, the
        // guide angle always falls in that range.
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(MathHelper.atan(MathHelper.tan(adjustValues[0].getDegrees() / 180.0f * 3.141592653589793d) / height * width) * 65536.0d * 180.0d / 3.141592653589793d), 14);
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round(adjustValues[2].getValue() / 1000.0f * 216.0f), 14);
        return vmlValues;
    }

    /**
     * Same angle mapping as fromVmlMirroredAngle, but both the first and second angle are read
     * from their own guides instead of mirroring.
     */
    private static void fromVmlEllipseAngles(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        double d = vmlValues[0] / 65536.0f / 180.0f * 3.141592653589793d;
        adjustValues[0].setDegrees(TypeConverter.toInt64(MathHelper.round((MathHelper.atan2(1.0d * MathHelper.sin(d) * height, 1.0d * MathHelper.cos(d) * width) / 3.141592653589793d) * 180.0d), 14));
        if (adjustValues[0].getDegrees() < 0.0f) {
            adjustValues[0].setDegrees(adjustValues[0].getDegrees() + 360.0f);
        }
        double d2 = vmlValues[1] / 65536.0f / 180.0f * 3.141592653589793d;
        adjustValues[1].setDegrees(TypeConverter.toInt64(MathHelper.round((MathHelper.atan2(1.0d * MathHelper.sin(d2) * height, 1.0d * MathHelper.cos(d2) * width) / 3.141592653589793d) * 180.0d), 14));
        if (adjustValues[1].getDegrees() < 0.0f) {
            adjustValues[1].setDegrees(adjustValues[1].getDegrees() + 360.0f);
        }
        // The third value uses the second guide at 1000 adjust units per 216, so 10800 gives
        // 50000.
        adjustValues[2].setValue(TypeConverter.toInt64(MathHelper.round(((1.0d * vmlValues[1]) * 1000.0d) / 216.0d), 14));
    }

    private static int[] toVmlEllipseAngles(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = new int[2];
        // Encodes only the first angle and the third value; the second adjust value is not read.
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(MathHelper.atan(MathHelper.tan(adjustValues[0].getDegrees() / 180.0f * 3.141592653589793d) / height * width) * 65536.0d * 180.0d / 3.141592653589793d), 14);
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round((adjustValues[2].getValue() * 216) / 1000.0f), 14);
        return vmlValues;
    }

    private static void fromVmlHeightScaledPair(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        // Width 100, height 200 and guide 5400: 5400 times 1000 over 216 is 25000, times 200 over
        // 100 gives 50000.
        adjustValues[0].setValue(TypeConverter.toInt64(MathHelper.round(vmlValues[0] * 1000.0d / 216.0d * height / MathHelper.fmin(height, width)), 14));
        adjustValues[1].setValue(TypeConverter.toInt64(MathHelper.round((1000.0d * vmlValues[1]) / 216.0d), 14));
    }

    private static int[] toVmlHeightScaledPair(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = new int[2];
        // Reverse of the above: 50000 becomes 10800, divided by height 200 and times 100 is 5400.
        // Height must be non-zero.
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(((216.0f * (adjustValues[0].getValue() / 1000.0f)) / height) * MathHelper.fmin(height, width)), 14);
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round((216 * adjustValues[1].getValue()) / 1000.0f), 14);
        return vmlValues;
    }

    /**
     * The first value is centred on 10800 at half scale, the second measured back from 21600 and
     * widened by width over the shorter side.
     */
    private static void fromVmlInvertedWidthPair(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        // A guide of 10800 means 0, and a guide of 0 means 100000.
        adjustValues[0].setValue(TypeConverter.toInt64(MathHelper.round(((10800 - vmlValues[1]) * 2000.0d) / 216.0d), 14));
        adjustValues[1].setValue(TypeConverter.toInt64(MathHelper.round((21600 - vmlValues[0]) * 1000.0d / 216.0d * width / MathHelper.fmin(height, width)), 14));
    }

    private static int[] toVmlInvertedWidthPair(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = new int[2];
        // Example: square shape, value 50000 gives 10800, so the guide is 10800; value 0 leaves it
        // at 21600.
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(21600.0f - (((216.0f * (adjustValues[1].getValue() / 1000.0f)) / width) * MathHelper.fmin(height, width))), 14);
        // Half scale around the centre: value 100000 gives 10800 minus 10800, so 0.
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round(10800.0f - ((216.0f * (adjustValues[0].getValue() / 2000.0f)) / 1.0f)), 14);
        return vmlValues;
    }

    /**
     * Like the inverted width pair, but the second guide counts up from 0 rather than back from
     * 21600.
     */
    private static void fromVmlWidthPair(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        adjustValues[0].setValue(TypeConverter.toInt64(MathHelper.round(((10800 - vmlValues[1]) * 2000.0d) / 216.0d), 14));
        adjustValues[1].setValue(TypeConverter.toInt64(MathHelper.round(vmlValues[0] * 1000.0d / 216.0d * width / MathHelper.fmin(height, width)), 14));
    }

    private static int[] toVmlWidthPair(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = new int[2];
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(((216.0f * (adjustValues[1].getValue() / 1000.0f)) / width) * MathHelper.fmin(height, width)), 14);
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round(10800.0f - ((216.0f * (adjustValues[0].getValue() / 2000.0f)) / 1.0f)), 14);
        return vmlValues;
    }

    /**
     * Same layout as the inverted width pair, with height in place of width for the second value.
     */
    private static void fromVmlInvertedHeightPair(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        adjustValues[0].setValue(TypeConverter.toInt64(MathHelper.round(((10800 - vmlValues[1]) * 2000.0d) / 216.0d), 14));
        adjustValues[1].setValue(TypeConverter.toInt64(MathHelper.round((21600 - vmlValues[0]) * 1000.0d / 216.0d * height / MathHelper.fmin(height, width)), 14));
    }

    private static int[] toVmlInvertedHeightPair(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = new int[2];
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(21600.0f - (((216.0f * (adjustValues[1].getValue() / 1000.0f)) / height) * MathHelper.fmin(height, width))), 14);
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round(10800.0f - ((216.0f * (adjustValues[0].getValue() / 2000.0f)) / 1.0f)), 14);
        return vmlValues;
    }

    /**
     * Same as fromVmlWidthPair with height as the scaling side.
     */
    private static void fromVmlHeightPair(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        adjustValues[0].setValue(TypeConverter.toInt64(MathHelper.round(((10800 - vmlValues[1]) * 2000.0d) / 216.0d), 14));
        adjustValues[1].setValue(TypeConverter.toInt64(MathHelper.round((((vmlValues[0] * 1000.0d) / 216.0d) * height) / MathHelper.fmin(height, width)), 14));
    }

    private static int[] toVmlHeightPair(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = new int[2];
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(((216.0f * (adjustValues[1].getValue() / 1000.0f)) / height) * MathHelper.fmin(height, width)), 14);
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round(10800.0f - ((216.0f * (adjustValues[0].getValue() / 2000.0f)) / 1.0f)), 14);
        return vmlValues;
    }

    /**
     * Only one guide is read; the second adjust value is always set to a constant.
     */
    private static void fromVmlWidthScaledValue(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        adjustValues[0].setValue(TypeConverter.toInt64(MathHelper.round(vmlValues[0] * 1000.0d / 216.0d * width / MathHelper.fmin(height, width)), 14));
        adjustValues[1].setValue(115470L);
    }

    /**
     * Encodes just the first adjust value, so the result always holds exactly one guide.
     */
    private static int[] toVmlWidthScaledValue(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = {0};
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(((216.0f * (adjustValues[0].getValue() / 1000.0f)) / width) * MathHelper.fmin(height, width)), 14);
        return vmlValues;
    }

    /**
     * Ignores the guides entirely and writes two constants.
     */
    private static void fromVmlFixedDefaults(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        adjustValues[0].setValue(105146L);
        adjustValues[1].setValue(110557L);
    }

    /**
     * No guides are needed, since the reader restores fixed values.
     */
    private static int[] toVmlFixedDefaults(float width, float height, ShapeAdjustValue[] adjustValues) {
        return new int[0];
    }

    /**
     * Like fromVmlHeightPair but with the guide order swapped: the centred value comes from guide
     * 0.
     */
    private static void fromVmlCenteredHeightPair(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        adjustValues[0].setValue(TypeConverter.toInt64(MathHelper.round(((10800 - vmlValues[0]) * 2000.0d) / 216.0d), 14));
        adjustValues[1].setValue(TypeConverter.toInt64(MathHelper.round((((1000.0d * vmlValues[1]) / 216.0d) * height) / MathHelper.fmin(height, width)), 14));
    }

    private static int[] toVmlCenteredHeightPair(float width, float height, ShapeAdjustValue[] adjustValues) {
        int[] vmlValues = new int[2];
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(10800.0f - ((216.0f * (adjustValues[0].getValue() / 2000.0f)) / 1.0f)), 14);
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round(((216.0f * (adjustValues[1].getValue() / 1000.0f)) / height) * MathHelper.fmin(height, width)), 14);
        return vmlValues;
    }

    // 4.6656E08 is 21600 squared; the third guide is a point on a circle of radius 21600.
    private static void fromVmlCircularSegment(float width, float height, ShapeAdjustValue[] adjustValues, int[] vmlValues) {
        // The first two guides are linear positions on a grid offset by 21600; the third guide
        // holds the sine of an angle at radius 21600.
        double minSide = MathHelper.fmin(width, height);
        adjustValues[0].setValue(TypeConverter.toInt64(MathHelper.round((2 * vmlValues[1] - vmlValues[0] - 21600) * 1000.0d / 216.0d * height / minSide), 14));
        // From toVml, 2*g1 - g0 is the centre and 2*(g1 - g0) is the full span; subtracting the
        // first value recovers the second. Square, guides 0 and 10800 give values 0 and 100000.
        adjustValues[1].setValue(TypeConverter.toInt64(MathHelper.round(((((2 * (vmlValues[1] - vmlValues[0])) * 1000.0d) / 216.0d) * height) / minSide), 14) - adjustValues[0].getValue());
        double guide = vmlValues[2];
        // The guide must lie within plus or minus 21600 for the root to be real.
        double ratio = MathHelper.sqrt(4.6656E08d - guide * guide) / 21600.0d;
        // Square shape, guide 10800: ratio is about 0.866, the inner root 0.5, so the value is
        // 50000.
        adjustValues[2].setValue(TypeConverter.toInt64(MathHelper.round(((100000.0d * MathHelper.sqrt(1.0d - (ratio * ratio))) * width) / minSide), 14));
    }

    private static int[] toVmlCircularSegment(float width, float height, ShapeAdjustValue[] adjustValues) {
        double minSide = MathHelper.fmin(width, height);
        // Centre on the grid is the scaled first value plus 21600; for a square and value 0 it is
        // 21600.
        double center = adjustValues[0].getValue() * minSide / height * 216.0d / 1000.0d + 21600.0d;
        double halfSpan = (adjustValues[0].getValue() + adjustValues[1].getValue()) * minSide / height * 216.0d / 1000.0d / 2.0d;
        int[] vmlValues = new int[3];
        // Guide 1 sits half a span below the centre; square with values 0 and 100000 gives
        // halfSpan 10800 and guide 10800.
        vmlValues[1] = TypeConverter.toInt32(MathHelper.round(center - halfSpan), 14);
        // Guide 0 is built from the rounded guide 1, so the reader's difference g1 - g0 stays
        // close to halfSpan; here it is 0.
        vmlValues[0] = TypeConverter.toInt32(MathHelper.round(vmlValues[1] - halfSpan), 14);
        double ratio = MathHelper.sqrt(1.0d - MathHelper.pow(adjustValues[2].getValue() * minSide / width / 100000.0d, 2.0d));
        // Reduces to 21600 times the scaled third value: square with 50000 gives 10800. The scaled
        // value must not exceed 100000 in magnitude, or the inner root has a negative argument.
        vmlValues[2] = TypeConverter.toInt32(MathHelper.round(MathHelper.sqrt(4.6656E08d - ratio * 21600.0d * (ratio * 21600.0d))), 14);
        return vmlValues;
    }
}
