/*
 * Stateless arithmetic between typographic and device units. It covers points (72 per inch),
 * pixels (96 per inch by default, or at a given dpi), twips (20 per point), EMUs (12700 per
 * point), millimetres, centimetres, picas, half and eighth points, thousandths, 16.16 fixed-point
 * values and angle units. Most conversions go through points. Methods named rounded pass their
 * double result to DataDecoder.roundToInt, and the rectangle helpers apply a scalar conversion to
 * each coordinate.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;

/**
 * Conversions between measurement units.
 */
public final class UnitConverter {

    /**
     * The max fixed
     */
    public static final double MAX_FIXED = 32767.99998474121;

    /**
     * The min fixed
     */
    public static final double MIN_FIXED = -32768.99998474121;
    /**
     * The millimeters per inch
     */
    public static final double MM_PER_INCH = 25.4;
    private static final double POINTS_PER_INCH = 72d;
    /**
     * The scale 0 72f
     */
    public static final float SCALE_0_72F = 0.71999997F;
    /**
     * The scale 0 072f
     */
    public static final float SCALE_0_072F = 0.072000004F;
    /**
     * Points per millimetre, 72 / 25.4: 25.4 mm gives 72 points.
     */
    private static final double POINT_IN_MM = 2.834645669291339;
    public static final float CM_PER_POINT_F = 0.28346458F;
    public static final float MM_PER_POINT_F = 0.028346457F;
    /**
     * Points per micrometre, 72 / 25400, as a float; pointsFromMicrometres multiplies by it.
     */
    public static final float M_PER_POINT_F = 0.0028346458F;
    /**
     * Points per centimetre, 720 / 25.4.
     */
    private static final double POINTS_PER_CM = 28.34645669291339;
    private static final double TWELVE = 12;
    /**
     * The twips per point
     */
    public static final double TWIPS_PER_POINT = 20;
    private static final double TWIPS_PER_INCH = 1440.0;
    /**
     * Derived as 1440 * 10 / 25.4, about 566.93 twips per centimetre.
     */
    private static final double TWIPS_PER_CM = TWIPS_PER_INCH * 10 / MM_PER_INCH;
    /**
     * Divisor in enhancedUnitsToInches and scale in percentToRoundedUnits.
     */
    private static final double ENHANCED_UNITS_PER_INCH = 240;
    /**
     * The tolerance
     */
    public static final double TOLERANCE = 0.05;
    /**
     * The EMUs per point
     */
    public static final double EMU_PER_POINT = 12700;
    /**
     * 72 points times 12700 EMUs per point.
     */
    private static final double EMU_PER_INCH = 914400;
    private static final double ANGLE_UNITS_PER_DEGREE = 36000.00000000001;
    /**
     * 12700 EMUs per point divided by 20 twips per point.
     */
    private static final double EMU_PER_TWIP = 635.0;
    /**
     * The permille
     */
    public static final int PERMILLE = 1000;
    /**
     * Millipoints per inch: 72 points times 1000.
     */
    private static final int POINT_MILLI_UNITS = 72000;
    /**
     * The fifty
     */
    public static final int FIFTY = 50;
    /**
     * Denominator of the five-hundredths helpers.
     */
    private static final int HALF_THOUSAND = 500;
    /**
     * The grid1584
     */
    public static final double GRID_1584 = 1584;
    /**
     * The grid1584000
     */
    public static final int GRID_1584000 = 1584000;
    /**
     * The angle units per minute
     */
    public static final double ANGLE_UNITS_PER_MINUTE = 60000;

    private UnitConverter() {
    }

    /**
     * Points to pixels.
     *
     * @param value the value
     *              Convert a double from Points units (1/72 inch)
     *              to Pixel units based on 96 pixels per inch.
     * @return the double
     */
    public static double pointsToPixels(double value) {
        // Uses the 96 dpi default, so 12 pt gives 16 px.
        return pointsToPixelsAtDpi(value, 96d);
    }

    /**
     * Points to pixels at dpi.
     *
     * @param value the value
     * @param dpi   the dpi
     *              Convert a value from Points (as a double) to Pixels (as a double).
     * @return the double
     */
    public static double pointsToPixelsAtDpi(double value, double dpi) {
        // Converts points to inches, then multiplies by dots per inch: 72 pt at 150 dpi gives 150.
        return value / POINTS_PER_INCH * dpi;
    }

    /**
     * Points to rounded pixels.
     *
     * @param value the value
     *              Convert a value from Points into nearest integer Pixels
     *              based on the default 96 dpi.
     * @return the int
     */
    public static int pointsToRoundedPixels(double value) {
        // Rounding of the double pixel value is left to DataDecoder.roundToInt.
        return DataDecoder.roundToInt(pointsToPixels(value));
    }

    /**
     * Points to rounded pixels at dpi.
     *
     * @param value the value
     * @param dpi   the dpi
     *              Convert a value from Points into nearest integer Pixels.
     * @return the int
     */
    public static int pointsToRoundedPixelsAtDpi(double value, double dpi) {
        return DataDecoder.roundToInt(pointsToPixelsAtDpi(value, dpi));
    }

    /**
     * Points to even pixels.
     *
     * @param value the value
     * @param dpi   the dpi
     * @return the int
     */
    public static int pointsToEvenPixels(double value, double dpi) {
        double pixels = pointsToPixelsAtDpi(value, dpi);
        // Rounds with MathUtils.roundValue and truncates to int; the result then goes to
        // MathUtils.roundUpToMultiple with a multiple of 1.
        int roundValue = (int) MathUtils.roundValue(pixels);
        return MathUtils.roundUpToMultiple(roundValue, 1);
    }

    /**
     * Scale point size.
     *
     * @param size  the size
     * @param scale the scale
     * @param dpi   the dpi
     * @return the size i
     */
    public static SizeI scalePointSize(SizeF2 size, float scale, double dpi) {
        // Both checks run before size is read, so a bad scale or dpi throws
        // ArgumentOutOfRangeException even when size is null.
        if (scale <= 0) {
            throw new ArgumentOutOfRangeException("scale");
        }

        if (dpi <= 0) {
            throw new ArgumentOutOfRangeException("dpi");
        }

        // Scale applies in points before conversion: 10 x 20 pt at scale 1.5 and 96 dpi become 15
        // x 30 pt, then 20 x 40 px.
        int width = pointsToRoundedPixelsAtDpi(size.getWidth() * scale, dpi);
        int height = pointsToRoundedPixelsAtDpi(size.getHeight() * scale, dpi);

        return new SizeI(width, height);
    }

    /**
     * Points from micrometres.
     *
     * @param micrometers the micrometers
     * @return the double
     */
    public static double pointsFromMicrometres(double micrometers) {
        // 1000 micrometres give about 2.835 points, the same as 1 mm.
        return micrometers * M_PER_POINT_F;
    }

    /**
     * Roundeds the points from micrometres.
     *
     * @param micrometers the micrometers
     * @return the int
     */
    public static int roundedPointsFromMicrometres(double micrometers) {
        double points = pointsFromMicrometres(micrometers);
        return DataDecoder.roundToInt(points);
    }


    /**
     * Pixels to points default.
     *
     * @param iaPixels the ia pixels
     * @return the double
     */
    public static double pixelsToPointsDefault(double iaPixels) {
        // At a fixed 96 dpi, 96 px give 72 pt.
        return pixelsToPoints(iaPixels, 96);
    }

    /**
     * Rect pixels to points.
     *
     * @param sbg the sbg
     * @return the rectangle f 2
     */
    public static RectangleF2 rectPixelsToPoints(RectangleF2 sbg) {
        // Each edge is converted separately at 96 dpi and narrowed to float.
        return RectangleF2.fromLtrb((float) pixelsToPointsDefault(sbg.getLeft()), (float) pixelsToPointsDefault(sbg.getTop()), (float) pixelsToPointsDefault(sbg.getRight()), (float) pixelsToPointsDefault(sbg.getBottom()));
    }

    /**
     * Pixels to points.
     *
     * @param iaPixels the ia pixels
     * @param dpiX     the dpi x
     * @return the double
     */
    public static double pixelsToPoints(double iaPixels, double dpiX) {
        // Inverse of pointsToPixelsAtDpi: 96 px at 96 dpi gives 72 pt. A dpiX of 0 gives an
        // infinite or NaN result rather than an exception.
        return iaPixels / dpiX * POINTS_PER_INCH;
    }

    /**
     * Rounded twips at DPI.
     *
     * @param value the value
     * @param dpi   the dpi
     * @return the int
     */
    public static int roundedTwipsAtDpi(double value, double dpi) {
        // Goes from pixels to inches to twips: 96 at 96 dpi gives 1440.
        return DataDecoder.roundToInt(value / dpi * TWIPS_PER_INCH);
    }

    /**
     * Roundeds the scaled value.
     *
     * @param value    the value
     * @param baseDiv  the divisor
     * @param numscale the multiplier
     * @return the int
     * <p>
     * Scale a value in one measurement system to equivalent in another measurement
     * system, and return as an integer.
     */
    public static int roundedScaledValue(double value, double baseDiv, double numscale) {
        // Multiplies before dividing: 3 with baseDiv 4 and numscale 1440 gives 1080.
        return DataDecoder.roundToInt(value * numscale / baseDiv);
    }

    /**
     * Inches to points.
     *
     * @param inches the inches
     * @return the double
     */
    public static double inchesToPoints(double inches) {
        return inches * POINTS_PER_INCH;
    }

    /**
     * Points to inches.
     *
     * @param value the value
     * @return the double
     */
    public static double pointsToInches(double value) {
        return value / POINTS_PER_INCH;
    }

    /**
     * Millimetres to points.
     *
     * @param mm the mm
     * @return the double
     */
    public static double millimetresToPoints(double mm) {
        // 25.4 mm give 72 points.
        return mm * POINT_IN_MM;
    }

    /**
     * Rounded centimetres to twips.
     *
     * @param centimetres the centimetres
     * @return the int
     */
    public static int roundedCentimetresToTwips(double centimetres) {
        // 2.54 cm give 1440 twips.
        return DataDecoder.roundToInt(centimetres * TWIPS_PER_CM);
    }

    /**
     * Rounded millimetres to pixels.
     *
     * @param mm the mm
     * @return the int
     */
    public static int roundedMillimetresToPixels(double mm) {
        return DataDecoder.roundToInt(millimetresToPixels(mm));
    }

    /**
     * Millimetres to pixels.
     *
     * @param mm the mm
     * @return the double
     */
    public static double millimetresToPixels(double mm) {
        // pointsToPixels(72) is 96, so this is mm x 96 / 25.4, and 25.4 mm give 96 px.
        return mm * pointsToPixels(POINTS_PER_INCH) / MM_PER_INCH;
    }

    /**
     * Inches to pixels.
     *
     * @param value the value
     * @return the double
     */
    public static double inchesToPixels(double value) {
        // One inch is 96 px at the default dpi.
        return value * pointsToPixels(POINTS_PER_INCH);
    }

    /**
     * Centimetres to points.
     *
     * @param value the value
     * @return the double
     */
    public static double centimetresToPoints(double value) {
        return value * POINTS_PER_CM;
    }

    /**
     * Picas to points.
     *
     * @param picas the value
     * @return the double
     */
    public static double picasToPoints(double picas) {
        return picas * TWELVE;
    }

    /**
     * Converts a percent value into an enhanced unit.
     *
     * @param percent Percent value
     * @return Enhanced units equivalent of the percent value
     */
    public static int percentToRoundedUnits(int percent) {
        // The int percent is widened by the double constant before dividing, so there is no
        // integer truncation; 50 gives 120.
        return DataDecoder.roundToInt(percent * ENHANCED_UNITS_PER_INCH / 100.0);
    }

    /**
     * Converts points to picas
     *
     * @param points Point value to be converted
     * @return Pica representation of point value
     */
    public static double pointsToPicas(double points) {
        // 24 points give 2 picas.
        return points / TWELVE;
    }

    /**
     * Converts points to rounded half points.
     *
     * @param halfPoints Value in points
     * @return Half points equivalent of the value
     */
    public static int roundedHalfPoints(double halfPoints) {
        // Multiplies points by 2: 12.25 pt is 24.5 half points before rounding.
        return DataDecoder.roundToInt(halfPoints * 2);
    }

    /**
     * Converts half points to points.
     *
     * @param halfPoints Value to be converted into points
     * @return Points equivalent of half point unit
     */
    public static double halfPointsToPoints(int halfPoints) {
        // Division in double keeps odd values exact: 21 gives 10.5.
        return halfPoints / (double) 2;
    }

    /**
     * Converts points to rounded eighth points.
     *
     * @param eightPoints Value in points
     * @return Eighth points equivalent of the value
     */
    public static int roundedEighthPoints(double eightPoints) {
        // 10.3 pt is 82.4 eighth points before rounding.
        return DataDecoder.roundToInt(eightPoints * 8);
    }

    /**
     * Converts eighth points to points.
     *
     * @param eightPoints Value to be converted into points
     * @return Points equivalent of eighth point unit
     */
    public static double eighthPointsToPoints(int eightPoints) {
        // 13 gives 1.625.
        return eightPoints / (double) 8;
    }

    /**
     * Scales a value by 2.5 and rounds it.
     *
     * @param points Value to be converted
     * @return Rounded scaled value
     */
    public static int roundedScaledByTwoPointFive(int points) {
        // The product is double, so 3 gives 7.5 before rounding instead of being truncated.
        return DataDecoder.roundToInt(points * 2.5);
    }

    /**
     * Rounded twips from points.
     *
     * @param value the value
     * @return the int
     */
    public static int roundedTwipsFromPoints(double value) {
        // 12 pt give 240 twips.
        return DataDecoder.roundToInt(value * TWIPS_PER_POINT);
    }

    /**
     * Twips to points.
     *
     * @param twips the twips
     * @return the double
     */
    public static double twipsToPoints(int twips) {
        // TWIPS_PER_POINT is double, so this is not integer division: 250 twips give 12.5.
        return twips / TWIPS_PER_POINT;
    }

    /**
     * Twips to points exact.
     *
     * @param value the value
     * @return the double
     */
    public static double twipsToPointsExact(double value) {
        return value / TWIPS_PER_POINT;
    }

    /**
     * Convert twips to cm.
     *
     * @param value Twips value to be converted
     * @return Centimetre equivalent of value
     */
    public static double twipsToCentimetres(int value) {
        // 567 twips give about 1.0001 cm.
        return value / TWIPS_PER_CM;
    }

    /**
     * Rounded twips from inches.
     *
     * @param value the value
     * @return the int
     */
    public static int roundedTwipsFromInches(double value) {
        // 1 inch gives 1440 twips.
        return DataDecoder.roundToInt(value * TWIPS_PER_INCH);
    }

    /**
     * Converts enhanced units to inches.
     *
     * @param units Number of enhanced units to be converted
     * @return Inches value of enhanced units
     */
    public static double enhancedUnitsToInches(int units) {
        // 240 units give 1.0 inch.
        return units / ENHANCED_UNITS_PER_INCH;
    }

    /**
     * Converts points to rounded EMUs (1"=72pt=914400emu)
     *
     * @param value Point value to be converted
     * @return EMU equivalent of point value
     */
    public static int roundedEmuFromPoints(double value) {
        // 1 pt gives 12700 EMUs and 72 pt give 914400.
        return DataDecoder.roundToInt(EMU_PER_POINT * value);
    }

    /**
     * Converts twips to pixels
     *
     * @param twips Twips value to be converted
     * @return Pixels equivalent of twip value
     */
    public static int roundedPixelsFromTwips(int twips) {
        // Goes from twips to points to 96-dpi pixels: 1440 twips are 72 pt and 96 px.
        return pointsToRoundedPixels(twipsToPoints(twips));
    }

    /**
     * Converts EMUs to points (1"=72pt=914400emu)
     *
     * @param value EMU value to convert
     * @return Point equivalent of EMU value
     */
    public static double emuToPointsExact(double value) {
        // Fractions are kept: 6350 EMUs give 0.5 pt.
        return value / EMU_PER_POINT;
    }

    /**
     * Converts thousands to integer thousandths
     *
     * @param value Value to be converted
     * @return Integer conversion of thousands value
     */
    public static int roundedThousandths(double value) {
        // 1.2345 gives 1234.5 before rounding.
        return DataDecoder.roundToInt(value * PERMILLE);
    }

    /**
     * Rounded twips from EMUs.
     *
     * @param value the value
     * @return the rounded twips value
     */
    public static int roundedTwipsFromEmu(int value) {
        // Divides in double, then rounds: 12700 EMUs give 20 twips.
        return DataDecoder.roundToInt(value / EMU_PER_TWIP);
    }

    /**
     * Converts Twips to EMUs
     *
     * @param value Twip value to convert
     * @return Rounded EMU equivalent of twips value
     */
    public static int roundedEmuFromTwips(int value) {
        // 20 twips give 12700 EMUs.
        return DataDecoder.roundToInt(value * EMU_PER_TWIP);
    }

    /**
     * Converts EMUs to points (1"=72pt=914400emu)
     *
     * @param value EMU value to be converted
     * @return Point equivalent of EMU value
     */
    public static double emuToPoints(int value) {
        // The int is divided as a double, so 6350 gives 0.5.
        return value / EMU_PER_POINT;
    }

    /**
     * Returns the EMU equivalent of a pixel value at 96 dpi
     *
     * @param value Pixel value to be converted
     * @return Equivalent EMU value
     */
    public static double twipsToEmu(int value) {
        // The argument goes through pixelsToPointsDefault, so it is read as 96-dpi pixels: 96
        // gives 72 pt, then 914400 EMUs. The rounded int is widened to double.
        return roundedEmuFromPoints((double) pixelsToPointsDefault(value));
    }

    /**
     * Pixels to emu.
     *
     * @param value the value
     * @param dpiX  the dpi x
     * @return the double
     */
    public static double pixelsToEmu(int value, double dpiX) {
        // Same path at a chosen dpi; the result is a whole EMU count carried in a double.
        return roundedEmuFromPoints(pixelsToPoints(value, dpiX));
    }

    /**
     * Rect pixels to emu.
     *
     * @param sbg  the sbg
     * @param dpiX the dpi x
     * @return the rectangle f 2
     */
    public static RectangleF2 rectPixelsToEmu(RectangleF2 sbg, double dpiX) {
        // Casting truncates fractions toward zero before conversion, so 10.7 is treated as 10 and
        // -10.7 as -10.
        int left = (int) sbg.getLeft();
        int top = (int) sbg.getTop();
        int right = (int) sbg.getRight();
        int bottom = (int) sbg.getBottom();

        return RectangleF2.fromLtrb((float) pixelsToEmu(left, dpiX), (float) pixelsToEmu(top, dpiX), (float) pixelsToEmu(right, dpiX), (float) pixelsToEmu(bottom, dpiX));
    }

    /**
     * Rect points to emu.
     *
     * @param sbg the sbg
     * @return the rectangle f 2
     */
    public static RectangleF2 rectPointsToEmu(RectangleF2 sbg) {
        // The rounded ints widen to float for fromLtrb.
        return RectangleF2.fromLtrb(roundedEmuFromPoints(sbg.getLeft()), roundedEmuFromPoints(sbg.getTop()), roundedEmuFromPoints(sbg.getRight()), roundedEmuFromPoints(sbg.getBottom()));
    }

    /**
     * Emus to points.
     *
     * @param sbg the sbg
     * @return the rectangle f 2
     */
    public static RectangleF2 emuRectToPoints(RectangleF2 sbg) {
        // Uses the x, y, width, height constructor, so width and height are scaled directly
        // instead of being recomputed from the edges.
        return new RectangleF2((float) emuToPointsExact(sbg.getLeft()), (float) emuToPointsExact(sbg.getTop()), (float) emuToPointsExact(sbg.getWidth()), (float) emuToPointsExact(sbg.getHeight()));
    }

    /**
     * Converts a pixel-based rectangle to EMUs
     *
     * @param source Pixel-based rectangle
     * @return EMU equivalent of the source rectangle
     */
    public static RectangleF2 rectTwipsToEmu(RectangleF2 source) {
        // Each coordinate is truncated to int and goes through twipsToEmu, which is the 96-dpi
        // pixel path.
        return new RectangleF2((float) twipsToEmu((int) source.getLeft()), (float) twipsToEmu((int) source.getTop()), (float) twipsToEmu((int) source.getWidth()), (float) twipsToEmu((int) source.getHeight()));
    }

    /**
     * Converts emu value to inches
     *
     * @param value EMU value to be converted
     * @return Inches equivalent of the EMU value
     */
    public static double emuToInches(int value) {
        // 914400 EMUs give 1.0 inch.
        return value / EMU_PER_INCH;
    }

    /**
     * Emu to pixels.
     *
     * @param value the value
     * @return the float
     */
    public static float emuToPixels(int value) {
        // Converts EMUs to points, then to 96-dpi pixels: 914400 gives 96.
        return (float) pointsToPixels(value / EMU_PER_POINT);
    }

    /**
     * Converts rectangle value from EMUs to pixels
     *
     * @param source Source EMU-based rectangle to be converted
     * @return Pixel equivalent of source rectangle
     */
    public static RectangleF2 rectEmuToPixels(RectangleF2 source) {
        // Edges are truncated to int before conversion.
        return RectangleF2.fromLtrb(emuToPixels((int) source.getLeft()), emuToPixels((int) source.getTop()), emuToPixels((int) source.getRight()), emuToPixels((int) source.getBottom()));
    }

    /**
     * Converts angle units to degrees
     *
     * @param angle Angle value in angle units
     * @return Angle measured in degrees
     */
    public static double angleUnitsIntToDegrees(int angle) {
        // Divides by ANGLE_UNITS_PER_DEGREE, not the ANGLE_UNITS_PER_MINUTE divisor used by the
        // other angle methods, so the two groups of methods take different unit scales.
        return angle / ANGLE_UNITS_PER_DEGREE;
    }

    /**
     * Converts millipoint unit to rounded pixel unit
     *
     * @param value  Value to be converted
     * @param dpiresr Device resolution
     * @return Pixel equivalent of value using specified device context resolution
     */
    public static int roundedMilliPointsAtDpi(double value, double dpiresr) {
        // Computes dpi x millipoints / 72000: 72000 millipoints at 96 dpi give 96 px.
        return DataDecoder.roundToInt(dpiresr * value / POINT_MILLI_UNITS);
    }

    /**
     * Converts point millis to pixels
     *
     * @param value Millipoint value to be converted
     * @return Pixel equivalent of PointMilli value
     */
    public static int roundedMilliPointsToPixels(int value) {
        return roundedMilliPointsAtDpi(value, 96);
    }

    /**
     * Thousandths to float.
     *
     * @param value the value
     * @return the float
     */
    public static float thousandthsToFloat(int value) {
        // Float division: 1500 gives 1.5f.
        return value / (float) PERMILLE;
    }

    /**
     * Multiply by fifty.
     *
     * @param value the value
     * @return the value * 50
     */
    public static int scaleByFifty(int value) {
        // A plain int multiply with no range check, so magnitudes above 42949672 overflow and
        // wrap.
        return value * FIFTY;
    }

    /**
     * Divide by fifty.
     *
     * @param value the value
     * @return the value / 50
     */
    public static int unscaleFifty(int value) {
        // Integer division truncates toward zero: 99 gives 1 and -99 gives -1.
        return value / FIFTY;
    }

    /**
     * Converts a value to rounded five-hundredths.
     *
     * @param value the value
     * @return the int
     */
    public static int roundedFiveHundredths(double value) {
        // 0.25 gives 125.
        return DataDecoder.roundToInt(HALF_THOUSAND * value);
    }

    /**
     * Converts five-hundredths to floats
     *
     * @param value Supplied integer value to be converted
     * @return Float value of five-hundredths parameter
     */
    public static float fiveHundredthsToFloat(int value) {
        // 125 gives 0.25f.
        return value / (float) HALF_THOUSAND;
    }

    /**
     * Converts integer type Rectangle to float Rectangle
     *
     * @param source Rectangle of integer type to be converted
     * @return Rectangle instance of a float type
     */
    public static RectangleF2 convertIntRectToFloat(Rectangle2 source) {
        // Each component is divided by 1000, so 1500 becomes 1.5; convertFloatRectToInt reverses
        // this up to rounding.
        return new RectangleF2(UnitConverter.thousandthsToFloat(source.getX()),
                UnitConverter.thousandthsToFloat(source.getY()),
                UnitConverter.thousandthsToFloat(source.getWidth()),
                UnitConverter.thousandthsToFloat(source.getHeight()));
    }

    /**
     * Converts integer type IntPoint to float Point
     *
     * @param source IntPoint of integer type to be converted
     * @return Point instance of a float type
     */
    public static FloatPoint convertIntSizeToFloat(IntPoint2 source) {
        return new FloatPoint(thousandthsToFloat(source.getX()), thousandthsToFloat(source.getY()));
    }

    /**
     * Converts from integer type SizeI to float type SizeF
     *
     * @param source Instance of a SizeI object
     * @return Instance of a SizeF object
     */
    public static SizeF2 convertPointDToF(SizeI source) {
        return new SizeF2(thousandthsToFloat(source.getWidth()), thousandthsToFloat(source.getHeight()));
    }

    /**
     * Converts float type Rectangle to integer Rectangle
     *
     * @param source Rectangle of float type to be converted
     * @return Rectangle instance of an integer type
     */
    public static Rectangle2 convertFloatRectToInt(RectangleF2 source) {
        // 1.2345 becomes 1234.5 before rounding, so detail finer than a thousandth is lost.
        return new Rectangle2(roundedThousandths(source.getX()),
                roundedThousandths(source.getY()),
                roundedThousandths(source.getWidth()),
                roundedThousandths(source.getHeight()));
    }

    /**
     * Converts float type Point to integer Point
     *
     * @param source Point of float type to be converted
     * @return Point instance of an integer type
     */
    public static IntPoint2 convertFloatPointToInt(FloatPoint source) {
        return new IntPoint2(roundedThousandths(source.getX()), roundedThousandths(source.getY()));
    }

    /**
     * Converts from Thousandths to Picas (float type)
     *
     * @param value Integer value to be converted
     * @return Pica value of the thousandth unit
     */
    public static float thousandthsToPicas(int value) {
        // 12000 thousandths are 12.0 points, which is 1.0 pica.
        return (thousandthsToFloat(value) / (float) TWELVE);
    }

    /**
     * Normalizes a border color.
     *
     * @param borderColor the border color
     * @return the color
     */
    public static Color2 normalizeBorderInfo(Color2 borderColor) {
        // An empty color is returned as is. Any other color is rebuilt from its red, green and
        // blue values alone, so only those reach the result. A null color throws
        // NullPointerException.
        if (borderColor.isEmpty())
            return borderColor;
        else
            return new Color2(borderColor.getRed(), borderColor.getGreen(), borderColor.getBlue());
    }

    /**
     * Converts Fixed to double.
     *
     * @param value the value
     * @return the double
     */
    public static double fixedToDouble(int value) {
        // 16.16 fixed point: 65536 gives 1.0 and 98304 gives 1.5.
        return (double) value / (1 << 16);
    }

    /**
     * Converts double to Fixed
     *
     * @param value the value
     * @return the fixed value
     */
    public static int doubleToFixed(double value) {
        // Clamps into [MIN_FIXED, MAX_FIXED] before scaling; MAX_FIXED x 65536 is exactly
        // 2147483647, the largest int.
        if (value > MAX_FIXED) {
            value = MAX_FIXED;
        } else if (value < MIN_FIXED) {
            value = MIN_FIXED;
        }
        // Scales by 65536, so 1.5 gives 98304 before rounding.
        int int32 = DataDecoder.roundToInt(value * (1 << 16));
        return int32;
    }

    /**
     * Converts angle units to normalized degrees
     *
     * @param angle Angle in angle units
     * @return Degree angle
     */
    public static double normalizeAngleFromUnits(double angle) {
        // Divides by 60000 before AngleMath.normalize: 5400000 units become 90 before normalizing.
        return AngleMath.normalize(angle / ANGLE_UNITS_PER_MINUTE);
    }

    /**
     * Converts normalized degrees to angle units
     *
     * @param angle Angle in degrees
     * @return Angle in angle units
     */
    public static double normalizeAngleToUnits(double angle) {
        // Normalizes in degrees first, then scales: 90 gives 5400000.
        return AngleMath.normalizeDegrees(angle) * ANGLE_UNITS_PER_MINUTE;
    }

    /**
     * Converts Degree values to 1/60000 of a degree
     *
     * @param angle Angle in degrees
     * @return Angle in angle units
     */
    public static double degreesToAngleUnits(double angle) {
        // No normalization is applied: 450 degrees give 27000000.
        return angle * ANGLE_UNITS_PER_MINUTE;
    }


    /**
     * Angle units to degrees.
     *
     * @param angleInDegrees the angle in angle units
     * @return the double
     */
    public static double angleUnitsToDegrees(double angleInDegrees) {
        // 5400000 gives 90.0, with no normalization.
        return angleInDegrees / ANGLE_UNITS_PER_MINUTE;
    }

}
