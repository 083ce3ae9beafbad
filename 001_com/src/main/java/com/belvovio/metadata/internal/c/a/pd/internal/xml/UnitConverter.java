/*
 * Static conversions between points, pixels, inches, millimetres, centimetres, picas, twips, EMUs,
 * angle units, 16.16 fixed-point values and integer scaled units. Points are the pivot for most
 * conversions: pixel conversions divide by 72 points per inch and multiply by a DPI, with 96 as
 * the default, and EMU conversions use 12,700 per point. Rounded variants pass the double result
 * through roundToInt, and the rectangle, point and size helpers apply a scalar conversion to each
 * coordinate. The class holds no state and has only a private constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;

import static com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper.ceiling;
import static com.belvovio.metadata.internal.c.a.pd.internal.xml.AlignmentHelper.roundToInt;
import static com.belvovio.metadata.internal.c.a.pd.internal.xml.AngleHelper.normalizeAngle;
import static com.belvovio.metadata.internal.c.a.pd.internal.xml.AngleHelper.roundAngle;

/**
 * Converts different measure units.
 */
public class UnitConverter {
    /**
     * Maximum value of 16.16 Fixed value.
     */
    public static final double MAX_FIXED_16_16 = 32767.99998474121d;
    /**
     * Minimum value of 16.16 Fixed value.
     */
    public static final double MIN_FIXED_16_16 = -32768.99998474121d;

    /**
     * Number of millimetres in an inch.
     */
    public static final double MM_PER_INCH = 25.4;
    private static final double POINTS_PER_INCH = 72.0;
    /**
     * 72 points per inch divided by 100, kept as a float.
     */
    public static final float POINTS_PER_HUNDREDTH_INCH = 0.71999997f;
    /**
     * 72 points per inch divided by 1000, kept as a float.
     */
    public static final float POINTS_PER_THOUSANDTH_INCH = 0.072000004f;
    /**
     * 72 / 25.4.
     */
    private static final double POINTS_PER_MM = 2.834645669291339;
    public static final float MM_PER_POINT = 0.28346458f;
    public static final float CM_PER_POINT = 0.028346457f;
    public static final float M_PER_POINT = 0.0028346458f;
    /**
     * 72 / 2.54.
     */
    private static final double POINTS_PER_CM = 28.34645669291339;

    private static final double POINTS_PER_PICA = 12.0;
    /**
     * Number of twips (1/20 of a point).
     */
    public static final double TWIPS_PER_POINT = 20.0;
    /**
     * 72 points × 20 twips.
     */
    private static final double TWIPS_PER_INCH = 1440.0;
    /**
     * Twice POINTS_PER_MM, that is 144 / 2.54.
     */
    private static final double HALF_POINTS_PER_CM = 56.69291338582678;
    private static final double PERCENT_SCALE_240 = 240.0;
    public static final double MIN_SCALE_STEP = 0.05d;

    public static final double EMU_PER_POINT = 12700.0;
    /**
     * 12,700 × 72 = 914,400 EMUs per inch.
     */
    private static final double EMU_PER_INCH = EMU_PER_POINT * POINTS_PER_INCH;
    private static final double ANGLE_UNITS_PER_DEGREE = 36000.00000000001;
    /**
     * 12,700 / 20 = 635 EMUs per twip.
     */
    private static final double EMU_PER_TWIP = EMU_PER_POINT / TWIPS_PER_POINT;

    public static final int THOUSAND = 1000;
    /**
     * 1000 × 72 = 72,000.
     */
    private static final int MILLIPOINTS_PER_INCH = THOUSAND * (int) POINTS_PER_INCH;
    public static final int PERCENT_DIVISOR = 50;
    private static final int HALF_THOUSAND = 500;

    public static final double UNIT_FACTOR_1584 = 1584.0d;
    public static final int UNIT_FACTOR_1584000 = 1584000;

    public static final double ANGLE_UNITS_PER_MINUTE = 60000.0d;

    private UnitConverter() {
    }

    public static double pointsToPixels(double points) {
        // At the 96 dpi default, 72 points give 96 pixels.
        return pointsToPixelsAtDpi(points, 96.0);
    }

    public static double pointsToPixelsAtDpi(double points, double dpi) {
        // Converts to inches first and then scales by the DPI: 36 pt at 96 dpi is 0.5 in × 96 = 48
        // px.
        return points / POINTS_PER_INCH * dpi;
    }

    public static int pointsToPixelsRounded(double points) {
        return roundToInt(pointsToPixels(points));
    }

    public static int pointsToPixelsRoundedAtDpi(double points, double dpi) {
        return roundToInt(pointsToPixelsAtDpi(points, dpi));
    }

    public static int pointsToPixelsCeiled(double points, double dpi) {
        // Rounds up and then clamps to at least 1, so 0.1 pt at 96 dpi gives 1 px, and zero or
        // negative input also gives 1.
        int value = (int) ceiling(pointsToPixelsAtDpi(points, dpi));
        return MathHelper.max(value, 1);
    }

    public static Size2 scaleSizeToPixels(SizeF2 sizeInPoints, float scale, double dpi) {
        // Zero and negative values are rejected before any work; each side is scaled in points
        // first and then rounded to pixels separately.
        if (scale <= 0) {
            throw new ArgumentOutOfRangeException2("scale");
        }
        if (dpi <= 0) {
            throw new ArgumentOutOfRangeException2("dpi");
        }

        return new Size2(
                pointsToPixelsRoundedAtDpi(sizeInPoints.getWidth() * scale, dpi),
                pointsToPixelsRoundedAtDpi(sizeInPoints.getHeight() * scale, dpi));
    }

    public static double metresToPoints(double metres) {
        return metres / 0.0028346457984298468;
    }

    public static int metresToPointsRounded(double metres) {
        return roundToInt(metresToPoints(metres));
    }

    public static double pointsToMetres(double points) {
        return points * 0.0028346457984298468;
    }

    public static double pixelsToPoints(double px) {
        return pixelsToPointsAtDpi(px, 96.0);
    }

    public static RectangleF2 rectanglePixelsToPoints(RectangleF2 rectangle) {
        // X, Y, Right and Bottom are each converted separately and passed to RectangleF2.of.
        return RectangleF2.of(
                (float) pixelsToPoints(rectangle.getX()),
                (float) pixelsToPoints(rectangle.getY()),
                (float) pixelsToPoints(rectangle.getRight()),
                (float) pixelsToPoints(rectangle.getBottom()));
    }

    public static double pixelsToPointsAtDpi(double px, double dpi) {
        // Inverse of pointsToPixelsAtDpi: 48 px at 96 dpi is 0.5 in, which is 36 pt.
        return px / dpi * POINTS_PER_INCH;
    }

    public static int pixelsToTwipsAtDpi(double px, double dpi) {
        // Goes straight through inches: 96 px at 96 dpi is 1 in, or 1440 twips.
        return roundToInt(px / dpi * TWIPS_PER_INCH);
    }

    /**
     * Scales a pixel value to a target DPI.
     *
     * @param value   The value to scale.
     * @param oldDpi  The source DPI.
     * @param newDpi  The target DPI.
     * @return The rounded scaled value.
     */
    public static int scaleByRatio(double value, double oldDpi, double newDpi) {
        // Multiplies before dividing; 150 at 96 → 300 dpi gives 468.75, which rounds to 469.
        return roundToInt(value * newDpi / oldDpi);
    }

    public static double inchesToPoints(double inches) {
        return inches * POINTS_PER_INCH;
    }

    public static double pointsToInches(double points) {
        return points / POINTS_PER_INCH;
    }

    public static double millimetresToPoints(double inches) {
        return inches * POINTS_PER_MM;
    }

    public static double pointsToMillimetres(double points) {
        return points / POINTS_PER_MM;
    }

    public static int centimetresToHalfPoints(double centimetres) {
        // 1 cm gives 56.69, which rounds to 57.
        return roundToInt(centimetres * HALF_POINTS_PER_CM);
    }

    public static int millimetresToPixelsRounded(double millimetres) {
        return roundToInt(millimetresToPixels(millimetres));
    }

    public static double millimetresToPixels(double millimetres) {
        // 25.4 mm give 96 px.
        return millimetres * 96 / MM_PER_INCH;
    }

    /**
     * Converts inches to pixels on a 96-dpi display.
     *
     * @param inches the inches.
     * @return the pixels.
     */
    public static double inchesToPixels(double inches) {
        return inches * 96;
    }

    public static double centimetresToPoints(double centimetres) {
        return centimetres * POINTS_PER_CM;
    }

    public static double pointsToCentimetres(double points) {
        return points / POINTS_PER_CM;
    }

    public static double picasToPoints(double picas) {
        return picas * POINTS_PER_PICA;
    }

    public static int percentToScaled(int percent) {
        // Multiplies the percent by 2.4: 50 gives 120.
        return roundToInt(percent * PERCENT_SCALE_240 / 100);
    }

    public static double pointsToPicas(double points) {
        return points / POINTS_PER_PICA;
    }

    public static int toHalfUnitsRounded(double value) {
        // 2.3 gives 4.6, which rounds to 5.
        return roundToInt(value * 2);
    }

    public static double halvesToDouble(int halves) {
        return halves / 2.0;
    }

    public static int eighthsRounded(double value) {
        // 1.3 gives 10.4, which rounds to 10.
        return roundToInt(value * 8);
    }

    public static double eighthsToDouble(int eighths) {
        return eighths / 8.0;
    }

    public static int scaleBy2Point5(int value) {
        return roundToInt(value * 2.5);
    }

    public static int twentiethsRounded(double value) {
        // 12.5 gives 250.
        return roundToInt(value * TWIPS_PER_POINT);
    }

    public static double twentiethsToDouble(int twentieths) {
        return twentieths / TWIPS_PER_POINT;
    }

    public static double fromTwentieths(double twentieths) {
        return twentieths / TWIPS_PER_POINT;
    }

    public static double halfPointsToCentimetres(int halfPoints) {
        return halfPoints / HALF_POINTS_PER_CM;
    }

    public static double fortiethsToDouble(int fortieths) {
        // Divides by 240, so 480 gives 2.0.
        return fortieths / PERCENT_SCALE_240;
    }

    public static int twentiethsToPixels(int twentieths) {
        // 240 twentieths give 12 pt, which become 16 px at 96 dpi.
        return pointsToPixelsRounded(twentiethsToDouble(twentieths));
    }

    public static int inchesToTwips(double inches) {
        return roundToInt(inches * TWIPS_PER_INCH);
    }

    public static int emuToTwips(int emu) {
        // Uses 635 EMUs per twip, so 12,700 EMUs give 20 twips.
        return roundToInt(emu / EMU_PER_TWIP);
    }

    public static int twipsToEmu(int twips) {
        return roundToInt(twips * EMU_PER_TWIP);
    }

    public static int pointsToEmu(double pts) {
        // 1.5 pt give 19,050 EMUs.
        return roundToInt(pts * EMU_PER_POINT);
    }

    public static RectangleF2 rectanglePointsToEmu(RectangleF2 rectangle) {
        // Each edge is rounded to a whole EMU before being stored back as a float.
        return RectangleF2.of(
                pointsToEmu(rectangle.getX()),
                pointsToEmu(rectangle.getY()),
                pointsToEmu(rectangle.getRight()),
                pointsToEmu(rectangle.getBottom()));
    }

    public static double emuToPoints(int emu) {
        return emu / EMU_PER_POINT;
    }

    /**
     * Converts emu-values to floating-point points.
     *
     * @param emu the emu value.
     * @return the points value.
     */
    public static double emuToPointsExact(double emu) {
        return emu / EMU_PER_POINT;
    }

    /**
     * Converts the rectangle from emu to points.
     *
     * @param rect the rectangle.
     * @return the converted rectangle.
     */
    public static RectangleF2 rectangleEmuToPoints(RectangleF2 rect) {
        // Width and height are converted directly and passed to the constructor, rather than right
        // and bottom edges.
        return new RectangleF2(
                (float) emuToPointsExact(rect.getX()),
                (float) emuToPointsExact(rect.getY()),
                (float) emuToPointsExact(rect.getWidth()),
                (float) emuToPointsExact(rect.getHeight())
        );
    }

    public static DrColor copyColorIfNotEmpty(DrColor value) {
        // An empty colour is returned unchanged; otherwise a new DrColor is built from its R, G
        // and B values.
        return value.isEmpty() ? value : new DrColor(value.getR(), value.getG(), value.getB());
    }

    public static double fixed16_16ToDouble(int value) {
        // The low 16 bits hold the fraction: 98,304 divided by 65,536 gives 1.5.
        return value / 65536.0;
    }

    public static int doubleToFixed16_16(double value) {
        // The max value of 16.16 fixed is 0x7fff.ffff.
        if (value > MAX_FIXED_16_16) {
            value = MAX_FIXED_16_16;
        } else if (value < MIN_FIXED_16_16) {
            value = MIN_FIXED_16_16;
        }

        // Clamping first keeps value × 65536 within int range; 1.5 gives 98,304.
        return roundToInt(value * 65536.0);
    }

    public static double angleToInt60k(double angleInDegrees) {
        // Divides by 60,000 and then rounds through roundAngle; angleFromInt60k normalizes before
        // multiplying by 60,000.
        return roundAngle(angleInDegrees / ANGLE_UNITS_PER_MINUTE);
    }
    public static double angleFromInt60k(double angle60k) {
        return normalizeAngle(angle60k) * ANGLE_UNITS_PER_MINUTE;
    }

    public static double degreesToAngle(double angle) {
        return angle * ANGLE_UNITS_PER_MINUTE;
    }

    public static double angleToDegrees(double angle) {
        return angle / ANGLE_UNITS_PER_MINUTE;
    }

    public static double halfPointsToEmu(int halfPoints) {
        // Treats the count as pixels at 96 dpi, converts them to points and then to whole EMUs: 96
        // gives 72 pt, which is 914,400 EMUs.
        return pointsToEmu(pixelsToPoints((double) halfPoints));
    }

    public static double pixelsToEmu(int pixels, double dpi) {
        // 96 px at 96 dpi give 72 pt, which is 914,400 EMUs.
        return pointsToEmu(pixelsToPointsAtDpi((double) pixels, dpi));
    }

    public static RectangleF2 rectangleToPixelsAtDpi(RectangleF2 rect, double dpi) {
        // Coordinates are truncated to int before conversion, so 10.9 counts as 10.
        return RectangleF2.of(
                (float) pixelsToEmu((int) rect.getX(), dpi),
                (float) pixelsToEmu((int) rect.getY(), dpi),
                (float) pixelsToEmu((int) rect.getRight(), dpi),
                (float) pixelsToEmu((int) rect.getBottom(), dpi));
    }

    public static Rectangle2 rectangleToIntRectangle(RectangleF2 rect) {
        // Each value is multiplied by 1000 and rounded: 1.2 gives 1200.
        return new Rectangle2(
                thousandthsRounded(rect.getLeft()),
                thousandthsRounded(rect.getTop()),
                thousandthsRounded(rect.getWidth()),
                thousandthsRounded(rect.getHeight())
        );
    }

    public static RectangleF2 rectangleToHalfPoints(RectangleF2 rect) {
        // Each value is truncated to int and then goes through halfPointsToEmu.
        return new RectangleF2(
                (float) halfPointsToEmu((int) rect.getX()),
                (float) halfPointsToEmu((int) rect.getY()),
                (float) halfPointsToEmu((int) rect.getWidth()),
                (float) halfPointsToEmu((int) rect.getHeight())
        );
    }

    public static double emuToInches(int emu) {
        // Divides by 914,400 EMUs per inch.
        return emu / EMU_PER_INCH;
    }

    /**
     * Converts emu-values to floating-point pixels.
     *
     * @param pixels the emu value.
     * @return the pixels value.
     */
    public static float emuToPointsFloat(int pixels) {
        // Divides by 12,700 and then converts points to pixels at 96 dpi: 12,700 gives 1 pt, which
        // is about 1.333.
        return (float) pointsToPixels(pixels / EMU_PER_POINT);
    }

    /**
     * Converts the rectangle coordinates from emu to pixels.
     *
     * @param rect the rectangle.
     * @return the converted rectangle.
     */
    public static RectangleF2 rectangleEmuToPointsFloat(RectangleF2 rect) {
        return RectangleF2.of(
                emuToPointsFloat((int) rect.getX()),
                emuToPointsFloat((int) rect.getY()),
                emuToPointsFloat((int) rect.getRight()),
                emuToPointsFloat((int) rect.getBottom()));
    }

    public static double angleUnitsToDegrees(int units) {
        // 5,400,000 units give about 150 degrees.
        return units / ANGLE_UNITS_PER_DEGREE;
    }

    public static int millipointsToPixels(double points, double dpi) {
        // Uses 72,000 per inch: 36,000 at 96 dpi gives 48 px.
        return roundToInt(dpi * points / MILLIPOINTS_PER_INCH);
    }

    public static int millipointsToPixels96(int points) {
        return millipointsToPixels(points, 96.0);
    }

    public static int thousandthsRounded(double value) {
        return roundToInt(value * THOUSAND);
    }

    public static float thousandthsToFloat(int pixels) {
        return pixels / (float) THOUSAND;
    }

    public static int unitsTimes50(int units) {
        // 3 gives 150; unitsDivided50 reverses this with integer division, truncating toward zero.
        return units * PERCENT_DIVISOR;
    }

    public static int unitsDivided50(int units) {
        return units / PERCENT_DIVISOR;
    }

    public static int fiveHundredthsRounded(double value) {
        // 0.5 gives 250.
        return roundToInt(value * HALF_THOUSAND);
    }

    public static float fiveHundredthsToFloat(int value) {
        return value / (float) HALF_THOUSAND;
    }

    public static RectangleF2 intRectangleToFloat(Rectangle2 rect) {
        // Reverses rectangleToIntRectangle by dividing each component by 1000.
        return new RectangleF2(
                thousandthsToFloat(rect.getX()),
                thousandthsToFloat(rect.getY()),
                thousandthsToFloat(rect.getWidth()),
                thousandthsToFloat(rect.getHeight()));
    }

    public static PointF2 pointToPointF(Point2 point) {
        return new PointF2(
                thousandthsToFloat(point.getX()),
                thousandthsToFloat(point.getY()));
    }

    public static SizeF2 sizeToSizeF(Size2 size) {
        return new SizeF2(
                thousandthsToFloat(size.getWidth()),
                thousandthsToFloat(size.getHeight()));
    }

    public static Point2 pointFToPoint(PointF2 point) {
        return new Point2(
                thousandthsRounded(point.getX()),
                thousandthsRounded(point.getY()));
    }

    public static float milliPicasToPoints(int value) {
        // Divides by 1000 and then by 12: 12,000 gives 1.0.
        return value / (float) THOUSAND / (float) POINTS_PER_PICA;
    }
}
