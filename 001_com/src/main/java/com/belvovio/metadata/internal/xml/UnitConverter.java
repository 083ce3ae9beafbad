/*
 * Converts lengths, angles and fixed-point numbers between the measurement systems used in layout:
 * points, inches, millimetres, centimetres, picas, twips, EMUs, pixels at a given DPI, and scaled
 * integer units. Most conversions are a single multiply or divide by a constant, and points serve
 * as the common base for many of them. Pixel and EMU routes are composed through point
 * conversions; for example, emuToPixels goes from EMU to points to 96-DPI pixels. Most
 * int-returning methods round through MathUtil.round, and rectangle overloads convert each
 * coordinate separately. Every field is a static final constant, so calls share no mutable state.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class UnitConverter {
    /**
     * Clamp limits that doubleToFixed applies before it scales by 65536.
     */
    public static final double MAX_FIXED_VALUE = 32767.99998474121;
    public static final double MIN_FIXED_VALUE = -32768.99998474121;
    public static final double MM_PER_INCH = 25.4;
    public static final double TWIPS_PER_POINT = 20.0;
    public static final double POINTS_PER_TWIP = 0.05;
    public static final double EMU_PER_POINT = 12700.0;
    public static final int MILLI_FACTOR = 1000;
    /**
     * Derived through ValueConverter.toIntClamped; scaledByDefault multiplies by it and
     * unscaledByDefault divides by it.
     */
    public static final int UNIT_SCALE = ValueConverter.toIntClamped(50.0, 14);
    public static final double MAX_PAGE_SIZE_POINTS = 1584.0;
    public static final int MAX_PAGE_SIZE_MILLIPOINTS = 1584000;
    public static final double ANGLE_UNITS_PER_DEGREE = 60000.0;
    private static final double POINTS_PER_INCH = 72.0;
    public static final float POINT_SCALE_LARGE = 0.71999997F;
    public static final float POINT_SCALE_SMALL = 0.072000004F;
    private static final double POINTS_PER_MM = 2.834645669291339;
    public static final float POINTS_PER_MM_TENTHS = 0.28346458F;
    public static final float POINTS_PER_HUNDREDTH_MM = 0.028346457F;
    public static final float POINTS_PER_TENTH_HUNDREDTH_MM = 0.0028346458F;
    private static final double POINTS_PER_CM = 28.34645669291339;
    private static final double POINTS_PER_PICA = 12.0;
    private static final double TWIPS_PER_INCH = 1440.0;
    private static final double TWIPS_PER_MM = 56.69291338582678;
    /**
     * Base shared by percentToTwips and twipsToLines: 100 percent gives 240 twips, and
     * twipsToLines turns 240 twips into 1.0.
     */
    private static final double TWIPS_PER_PERCENT_BASE = 240.0;
    private static final double EMU_PER_INCH = 914400.0;
    private static final double EMU_PER_MM = 36000.00000000001;
    private static final double EMU_PER_TWIP = 635.0;
    /**
     * Divisor used by pixelsAtDpi, also derived through ValueConverter.toIntClamped.
     */
    private static final int DEFAULT_DPI_SCALE = ValueConverter.toIntClamped(72000.0, 14);
    /**
     * Factor for unitsToHalfUnits and halfUnitsToUnits: 0.5 units gives 250, and 250 gives back
     * 0.5.
     */
    private static final int HALF_UNIT_SCALE = 500;

    public static double pointsToDefaultPixels(double points) {
        return pointsToPixels(points, 96.0);
    }

    public static double pointsToPixels(double points, double dpi) {
        // Divides by 72 before multiplying by the DPI: 72 points at 96 DPI gives 96.0 pixels, and
        // 36 points at 300 DPI gives 150.0.
        return points / POINTS_PER_INCH * dpi;
    }

    public static int pointsToRounded96Dpi(double points) {
        return MathUtil.round(pointsToDefaultPixels(points));
    }

    public static int roundPixelsAtDpi(double points, double dpi) {
        return MathUtil.round(pointsToPixels(points, dpi));
    }

    public static int ceilToMinimumOneUnit(double points, double dpi) {
        // Takes the ceiling and then a floor of 1, so a tiny or non-positive length still yields
        // one pixel. For example, 0.1 points at 96 DPI is about 0.133 pixels, whose ceiling is 1,
        // while 0 points gives 0, which is raised to 1.
        return MathHelper.max(ValueConverter.unboxToInt(Double.valueOf(MathHelper.ceiling(pointsToPixels(points, dpi))),
                14), 1);
    }

    public static Size2 sizeToPixels(SizeF2 size, float scale, double dpi) {
        // Both checks run before any conversion. The scale multiplies each dimension in points
        // first, so a width of 72 with scale 2 at 96 DPI becomes 192 pixels.
        if (scale <= 0.0F) {
            throw new ArgumentOutOfRangeException2("scale");
        }
        if (dpi <= 0.0) {
            throw new ArgumentOutOfRangeException2("dpi");
        }
        return new Size2(roundPixelsAtDpi(size.getWidth() * scale, dpi), roundPixelsAtDpi(size.getHeight() * scale, dpi));
    }

    public static double pointsToThousandthsMm(double points) {
        // Divides by the points in one thousandth of a millimetre, so 1 point gives about 352.78.
        return points / POINTS_PER_TENTH_HUNDREDTH_MM;
    }

    public static int pointsToRoundedThousandthsMm(double points) {
        return MathUtil.round(pointsToThousandthsMm(points));
    }

    public static double pixels96ToPoints(double pixels) {
        return pixelsToPoints(pixels, 96.0);
    }

    public static RectangleF2 pixels96ToPoints(RectangleF2 rect) {
        // fromLTRB takes the four edges, so each edge is converted and the width and height follow
        // from them.
        return RectangleF2.fromLTRB((float) pixels96ToPoints(rect.getLeft()),
                (float) pixels96ToPoints(rect.getTop()),
                (float) pixels96ToPoints(rect.getRight()),
                (float) pixels96ToPoints(rect.getBottom()));
    }

    public static double pixelsToPoints(double pixels, double dpi) {
        return pixels / dpi * POINTS_PER_INCH;
    }

    public static int pixelsToTwips(double pixels, double dpi) {
        // Goes straight from pixels to twips at 1440 twips per inch: 96 pixels at 96 DPI gives
        // 1440.
        return MathUtil.round(pixels / dpi * TWIPS_PER_INCH);
    }

    public static int scaleValue(double value, double from, double to) {
        // Multiplies before dividing: value 10 from 72 to 96 gives 960 / 72 = 13.33, which rounds
        // to 13.
        return MathUtil.round(value * to / from);
    }

    public static double inchesToPoints(double inches) {
        return inches * POINTS_PER_INCH;
    }

    public static double pointsToInches(double points) {
        return points / POINTS_PER_INCH;
    }

    public static double mmToPoints(double mm) {
        return mm * POINTS_PER_MM;
    }

    public static double pointsToMm(double points) {
        return points / POINTS_PER_MM;
    }

    public static int mmToTwips(double mm) {
        // 25.4 mm, one inch, gives 1440 twips.
        return MathUtil.round(mm * TWIPS_PER_MM);
    }

    public static int mmToRoundedPixels(double mm) {
        return MathUtil.round(mmToPixels(mm));
    }

    public static double mmToPixels(double mm) {
        // Uses a fixed 96 DPI: 25.4 mm, one inch, gives 96.0 pixels.
        return mm * 96.0 / MM_PER_INCH;
    }

    public static double inchesToPixels(double inches) {
        return inches * 96.0;
    }

    public static double cmToPoints(double cm) {
        return cm * POINTS_PER_CM;
    }

    public static double pointsToCm(double points) {
        return points / POINTS_PER_CM;
    }

    public static double picasToPoints(double picas) {
        return picas * POINTS_PER_PICA;
    }

    public static int percentToTwips(int percent) {
        return MathUtil.round(percent * TWIPS_PER_PERCENT_BASE / 100.0);
    }

    public static double pointsToPicas(double points) {
        return points / POINTS_PER_PICA;
    }

    public static int halfPointsFromPoints(double points) {
        // 10.5 points gives 21 half-points. halfPointsToPoints divides by 2.0, so an odd value
        // keeps its .5.
        return MathUtil.round(points * 2.0);
    }

    public static double halfPointsToPoints(int halfPoints) {
        return halfPoints / 2.0;
    }

    public static int eighthPointsFromPoints(double points) {
        // 0.5 points gives 4. eighthPointsToPoints reverses this with a double division.
        return MathUtil.round(points * 8.0);
    }

    public static double eighthPointsToPoints(int eighths) {
        return eighths / 8.0;
    }

    public static int percentScaleToRounded(int percent) {
        // Multiplies by 2.5, so 40 gives 100.
        return MathUtil.round(percent * 2.5);
    }

    public static int pointsToTwips(double points) {
        // 12 points gives 240 twips. The reverse overloads divide by a double, so int input is not
        // truncated.
        return MathUtil.round(points * TWIPS_PER_POINT);
    }

    public static double twipsToPoints(int twips) {
        return twips / TWIPS_PER_POINT;
    }

    public static double twipsToPoints(double twips) {
        return twips / TWIPS_PER_POINT;
    }

    public static double twipsToMm(int twips) {
        return twips / TWIPS_PER_MM;
    }

    public static double twipsToLines(int twips) {
        return twips / TWIPS_PER_PERCENT_BASE;
    }

    public static int twipsToRoundedPixels(int twips) {
        // Routes through points: 1440 twips is 72 points, which becomes 96 pixels at 96 DPI.
        return pointsToRounded96Dpi(twipsToPoints(twips));
    }

    public static int inchesToTwips(double inches) {
        return MathUtil.round(inches * TWIPS_PER_INCH);
    }

    public static int emuToTwips(int emu) {
        // At 635 EMU per twip, 12700 EMU gives 20 twips, and twipsToEmu takes 20 back to 12700.
        return MathUtil.round(emu / EMU_PER_TWIP);
    }

    public static int twipsToEmu(int twips) {
        return MathUtil.round(twips * EMU_PER_TWIP);
    }

    public static int pointsToEMU(double points) {
        return MathUtil.round(points * EMU_PER_POINT);
    }

    public static RectangleF2 pointsToEMU(RectangleF2 rect) {
        // pointsToEMU returns an int, so each edge is rounded to a whole EMU before the rectangle
        // is built.
        return RectangleF2.fromLTRB(pointsToEMU(rect.getLeft()),
                pointsToEMU(rect.getTop()),
                pointsToEMU(rect.getRight()),
                pointsToEMU(rect.getBottom()));
    }

    public static double emuToPoints(int emu) {
        return emu / EMU_PER_POINT;
    }

    public static double emuToPoints(double emu) {
        return emu / EMU_PER_POINT;
    }

    public static RectangleF2 emuToPoints(RectangleF2 rect) {
        // Unlike the fromLTRB overloads, this builds the rectangle from left, top, width and
        // height. Width and height convert like any other length because the scale is linear.
        return new RectangleF2((float) emuToPoints(rect.getLeft()),
                (float) emuToPoints(rect.getTop()),
                (float) emuToPoints(rect.getWidth()),
                (float) emuToPoints(rect.getHeight()));
    }

    public static double pixels96ToEMU(int pixels) {
        // pointsToEMU yields an int, so the result is a whole number widened to double: 96 pixels
        // is 72 points, which is 914400 EMU.
        return pointsToEMU(pixels96ToPoints((double) pixels));
    }

    public static double pixelsToEMU(int pixels, double dpi) {
        return pointsToEMU(pixelsToPoints(pixels, dpi));
    }

    public static RectangleF2 pixelsToEMU(RectangleF2 rect, double dpi) {
        // Each edge goes through ValueConverter.unboxToInt to reach the int overload, and the EMU
        // result is then narrowed to float.
        return RectangleF2.fromLTRB((float) pixelsToEMU(ValueConverter.unboxToInt(Float.valueOf(rect.getLeft()), 13), dpi),
                (float) pixelsToEMU(ValueConverter.unboxToInt(Float.valueOf(rect.getTop()), 13), dpi),
                (float) pixelsToEMU(ValueConverter.unboxToInt(Float.valueOf(rect.getRight()), 13), dpi),
                (float) pixelsToEMU(ValueConverter.unboxToInt(Float.valueOf(rect.getBottom()), 13), dpi));
    }

    public static RectangleF2 pixels96ToEMU(RectangleF2 rect) {
        // Builds the rectangle from position and size, as emuToPoints does, not from edges.
        return new RectangleF2((float) pixels96ToEMU(ValueConverter.unboxToInt(Float.valueOf(rect.getLeft()), 13)),
                (float) pixels96ToEMU(ValueConverter.unboxToInt(Float.valueOf(rect.getTop()), 13)),
                (float) pixels96ToEMU(ValueConverter.unboxToInt(Float.valueOf(rect.getWidth()), 13)),
                (float) pixels96ToEMU(ValueConverter.unboxToInt(Float.valueOf(rect.getHeight()), 13)));
    }

    public static double emuToInches(int emu) {
        return emu / EMU_PER_INCH;
    }

    public static float emuToPixels(int emu) {
        // Divides by the EMU per point and then scales from 72 to 96: 9525 EMU is 0.75 points,
        // which is 1.0 pixel.
        return (float) pointsToDefaultPixels(emu / EMU_PER_POINT);
    }

    public static RectangleF2 emuToPixels(RectangleF2 rect) {
        return RectangleF2.fromLTRB(emuToPixels(ValueConverter.unboxToInt(Float.valueOf(rect.getLeft()), 13)),
                emuToPixels(ValueConverter.unboxToInt(Float.valueOf(rect.getTop()), 13)),
                emuToPixels(ValueConverter.unboxToInt(Float.valueOf(rect.getRight()), 13)),
                emuToPixels(ValueConverter.unboxToInt(Float.valueOf(rect.getBottom()), 13)));
    }

    public static double emuToMm(int emu) {
        return emu / EMU_PER_MM;
    }

    public static int pixelsAtDpi(double value, double dpi) {
        // Multiplies by the DPI before dividing by DEFAULT_DPI_SCALE; unitsToPixels96 fixes the
        // DPI at 96.
        return MathUtil.round(dpi * value / DEFAULT_DPI_SCALE);
    }

    public static int unitsToPixels96(int units) {
        return pixelsAtDpi(units, 96.0);
    }

    public static int unitsToMillis(double units) {
        // 1.25 units gives 1250. millisToUnits divides by 1000 as a float, so 1250 gives back
        // 1.25.
        return MathUtil.round(units * MILLI_FACTOR);
    }

    public static float millisToUnits(int millis) {
        return millis / (float) MILLI_FACTOR;
    }

    public static int scaledByDefault(int value) {
        // unscaledByDefault uses integer division, which truncates toward zero, so unscaling a
        // value and scaling it back restores only exact multiples of UNIT_SCALE. The multiply here
        // wraps on int overflow like any Java int multiply.
        return value * UNIT_SCALE;
    }

    public static int unscaledByDefault(int value) {
        return value / UNIT_SCALE;
    }

    public static int unitsToHalfUnits(double units) {
        return MathUtil.round(units * HALF_UNIT_SCALE);
    }

    public static float halfUnitsToUnits(int halfUnits) {
        return halfUnits / (float) HALF_UNIT_SCALE;
    }

    public static RectangleF2 millisToUnits(Rectangle2 rect) {
        // Each component, including width and height, is divided by 1000 separately.
        return new RectangleF2(millisToUnits(rect.getX()), millisToUnits(rect.getY()),
                millisToUnits(rect.getWidth()), millisToUnits(rect.getHeight()));
    }

    public static PointF2 millisToUnits(Point2 point) {
        return new PointF2(millisToUnits(point.getX()), millisToUnits(point.getY()));
    }

    public static SizeF2 millisToUnits(Size2 size) {
        return new SizeF2(millisToUnits(size.getWidth()), millisToUnits(size.getHeight()));
    }

    public static Rectangle2 unitsToMillis(RectangleF2 rect) {
        // Each component is rounded on its own, so the rounded width need not equal the difference
        // of the rounded edges.
        return new Rectangle2(unitsToMillis(rect.getX()), unitsToMillis(rect.getY()),
                unitsToMillis(rect.getWidth()), unitsToMillis(rect.getHeight()));
    }

    public static Point2 unitsToMillis(PointF2 point) {
        return new Point2(unitsToMillis(point.getX()), unitsToMillis(point.getY()));
    }

    public static float millipicasToPoints(int millipicas) {
        // 12000 millipicas is 144 points: first divide by 1000 to get picas, then multiply by 12.
        return millipicas / 1000.0F * 12.0F;
    }

    public static Color2 toOpaque(Color2 color) {
        // An opaque color is returned as the same instance. Otherwise a new color is built from
        // the red, green and blue channels alone, which drops the alpha.
        return color.isOpaque() ? color
                : new Color2(color.getRed(), color.getGreen(), color.getBlue());
    }

    // 16.16 fixed-point value to double
    public static double fixedToDouble(int value) {
        // 65536 stands for 1.0, so 98304 gives 1.5.
        return value / 65536.0;
    }

    // double to 16.16 fixed-point, clamped to the representable range
    public static int doubleToFixed(double value) {
        // Clamping happens before the multiply: 1.5 gives 98304, while 40000.0 is first clamped to
        // MAX_FIXED_VALUE.
        if (value > MAX_FIXED_VALUE) {
            value = MAX_FIXED_VALUE;
        } else if (value < MIN_FIXED_VALUE) {
            value = MIN_FIXED_VALUE;
        }
        return MathUtil.round(value * 65536.0);
    }

    public static double angleUnitsToNormalizedDegrees(double angleUnits) {
        // At 60000 units per degree, 5400000 units is 90 degrees before AngleUtil.normalizeDegrees
        // is applied.
        return AngleUtil.normalizeDegrees(angleUnits / ANGLE_UNITS_PER_DEGREE);
    }

    public static double normalizedDegreesToAngleUnits(double degrees) {
        // The degrees go through AngleUtil.reduceDegrees before scaling. degreesToAngleUnits
        // instead scales the raw value, so 90 degrees gives 5400000.
        return AngleUtil.reduceDegrees(degrees) * ANGLE_UNITS_PER_DEGREE;
    }

    public static double degreesToAngleUnits(double degrees) {
        return degrees * ANGLE_UNITS_PER_DEGREE;
    }

    public static double angleUnitsToDegrees(double angleUnits) {
        return angleUnits / ANGLE_UNITS_PER_DEGREE;
    }
}
