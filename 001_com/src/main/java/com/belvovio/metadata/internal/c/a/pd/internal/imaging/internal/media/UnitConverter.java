package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.media;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.printer.RectangleD;

/**
 * Static helpers converting between print units numbered 0 to 3; the class cannot be instantiated.
 */
public final class UnitConverter {
    private UnitConverter() {
    }

    /// <summary>
    /// Converts from one print unit to another.
    /// </summary>
    /// <param name="value">The value to convert.</param>
    /// <param name="fromUnit">From units (0 to 3).</param>
    /// <param name="toUnit">To units (0 to 3).</param>
    /// <returns>System.Double.</returns>
    public static double convertDouble(double value, int fromUnit, int toUnit) {
        // Factors follow one fixed ratio: 1 of unit 0 = 10 of unit 1 = 25.4 of unit 2 = 2.54 of
        // unit 3. For example, 100 in unit 0 becomes 2540 in unit 2, and 2540 in unit 2 becomes
        // 254 in unit 3. Changing one factor requires changing its inverse in the mirrored branch.
        switch (fromUnit) {
            case 0:

                switch (toUnit) {
                    case 0:
                        return value;
                    case 1:
                        return value * 10.0;
                    case 2:
                        return value * 25.4;
                    case 3:
                        return value * 2.54;
                }
                // Falls out to the exception when toUnit is outside 0 to 3.
                break;
            case 1:
                switch (toUnit) {
                    case 0:
                        return value / 10.0;
                    case 1:
                        return value;
                    case 2:
                        return value * 2.54;
                    case 3:
                        return value * 0.254;
                }
                break;
            case 2:
                switch (toUnit) {
                    case 0:
                        return value / 25.4;
                    case 1:
                        return value / 2.54;
                    case 2:
                        return value;
                    case 3:
                        return value / 10.0;
                }
                break;
            case 3:
                switch (toUnit) {
                    case 0:
                        return value / 2.54;
                    case 1:
                        return value / 0.254;
                    case 2:
                        return value * 10.0;
                    case 3:
                        return value;
                }
                break;
        }
        // Reached for any fromUnit or toUnit outside 0 to 3; no unit is silently passed through.
        throw new NotImplementedException();
    }

    /// <summary>
    /// Converts from one print unit to another.
    /// </summary>
    /// <param name="value">The value to convert.</param>
    /// <param name="fromUnit">From units.</param>
    /// <param name="toUnit">To units.</param>
    /// <returns>System.Int32.</returns>
    public static int convertInt(int value, int fromUnit, int toUnit) {
        // The conversion is done in double and rounded before the cast, so 1 in unit 1 to unit 0
        // (0.1) becomes 0 rather than being truncated mid-calculation.
        return (int) MathUtils.round(convertDouble(value, fromUnit, toUnit));
    }

    /// <summary>
    /// Converts from one print unit to another.
    /// </summary>
    /// <param name="rect">RectangleD to convert.</param>
    /// <param name="fromUnit">From units.</param>
    /// <param name="toUnit">To units.</param>
    /// <returns>RectangleD.</returns>
    public static RectangleD convertRectangle(RectangleD rect, int fromUnit, int toUnit) {
        // Every component, including the origin, is scaled by the same factor, so the rectangle
        // keeps its shape.
        return new RectangleD(
                convertDouble(rect.getX(), fromUnit, toUnit),
                convertDouble(rect.getY(), fromUnit, toUnit),
                convertDouble(rect.getWidth(), fromUnit, toUnit),
                convertDouble(rect.getHeight(), fromUnit, toUnit)
        );
    }

    /// <summary>
    /// Converts from one print unit to another.
    /// </summary>
    /// <param name="size">The value to convert.</param>
    /// <param name="fromUnit">From unit.</param>
    /// <param name="toUnit">To unit.</param>
    /// <returns>IntPoint2.</returns>
    public static IntPoint2 convertSize(IntPoint2 size, int fromUnit, int toUnit) {
        // Both coordinates go through the double conversion, so no rounding happens here before
        // IntPoint2 is built.
        return new IntPoint2(
                convertDouble(size.getX(), fromUnit, toUnit),
                convertDouble(size.getY(), fromUnit, toUnit)
        );
    }

    /// <summary>
    /// Converts from one print unit to another.
    /// </summary>
    /// <param name="rect">Rectangle2 to convert.</param>
    /// <param name="fromUnit">From units.</param>
    /// <param name="toUnit">To units.</param>
    /// <returns>Rectangle2.</returns>
    public static Rectangle2 convertQuad(Rectangle2 rect, int fromUnit, int toUnit) {
        return new Rectangle2(
                convertDouble(rect.getX(), fromUnit, toUnit),
                convertDouble(rect.getY(), fromUnit, toUnit),
                convertDouble(rect.getWidth(), fromUnit, toUnit),
                convertDouble(rect.getHeight(), fromUnit, toUnit)
        );
    }

    /// <summary>
    /// Converts from one print unit to another.
    /// </summary>
    /// <param name="pt">The value to convert.</param>
    /// <param name="fromUnit">From units.</param>
    /// <param name="toUnit">To units.</param>
    /// <returns>SizeI.</returns>
    public static SizeI convertPoint(SizeI pt, int fromUnit, int toUnit) {
        // Width and height are scaled independently with the same factor.
        return new SizeI(
                convertDouble(pt.getWidth(), fromUnit, toUnit),
                convertDouble(pt.getHeight(), fromUnit, toUnit)
        );
    }
}
