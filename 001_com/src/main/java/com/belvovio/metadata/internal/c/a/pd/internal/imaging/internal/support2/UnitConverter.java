package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * 
 * @hidden
 * Represents unit conversions
 */
public class UnitConverter {
    /**
     * These bounds are the limits of a signed 16.16 fixed-point value; floatToSixteenths clamps to
     * them before scaling.
     */
    public static final double MAX_FIXED_VALUE = 32767.99998474121;
    public static final double MIN_FIXED_VALUE = -32768.99998474121;
    public static final double MM_PER_INCH = 25.4;
    private static final double POINTS_PER_INCH = 72.0f;
    public static final float CM_PER_INCH_FLOAT = 0.71999997f;
    public static final float POINTS_PER_THOUSANDTH_INCH = 0.072000004f;
    private static final double MM_PER_POINT = 2.834645669291339;
    public static final float MM_PER_POINT_FLOAT = 0.28346458f;
    public static final float CM_PER_POINT_FLOAT = 0.028346457f;
    public static final float M_PER_POINT_FLOAT = 0.0028346458f;
    private static final double POINTS_PER_PICA_UNIT = 28.34645669291339;
    /**
     * Evaluates to 12.0, because POINTS_PER_INCH / 72 is 1.
     */
    private static final double POINTS_PER_PICA = POINTS_PER_INCH / 72.0f * 12.0f;
    public static final double TWIPS_PER_POINT = 20.0;
    private static final double TWIPS_PER_INCH = 1440.0f;
    private static final double TWIPS_PER_MM = 56.69291338582678;
    private static final double FACTOR_240 = 240.0f;
    public static final double PERCENT_STEP = 0.05;
    public static final double EMU_PER_POINT = 12700.0;

    /**
     * 914400 Value of Emu in one inch
     */
    private static final double EMU_PER_INCH = EMU_PER_POINT * POINTS_PER_INCH;
    private static final double FACTOR_36000 = 36000.00000000001;
    private static final double EMU_PER_HUNDREDTH_MM = 635.0;
    /**
     * Divisor used by pixelsToPixelsScaled, so a value is scaled by dpi/72000.
     */
    private static final int DEFAULT_DPI_PIXELS = ValueConverter.doubleToInt(72000.0f);

    public static final int SCALE_FIFTY = ValueConverter.doubleToInt(50f);
    public static final int THOUSAND = 1000;
    private static final int HALF_THOUSAND = 500;

    public static final double PICA_UNITS_1584 = 1584f;

    public static final int SCALE_1584000 = 1584000;

    /**
     * degree units per arcDegree
     */
    public static final double ANGLE_UNITS_PER_DEGREE = 60000;

    /**
     * Converts given length in typographical point (1/72 of inche) into pixels using DPI.
     * Returns Double number of pixels
     *
     * @param points Original value on points
     * @param dpi    Required DPI value
     * @return Double number of pixels corresponding to the given points value with the given DPI value
     */
    public static double pointsToPixels(double points, double dpi) {
        return (points / POINTS_PER_INCH) * dpi;
    }

    /**
     * Converts given length in typographical point (1/72 of inche) into pixels using DPI
     * returns Integer number of pixels.
     *
     * @param points Original value on points
     * @param dpi    Required DPI value
     * @return Integer number of pixels corresponding to given points value with the given DPI value
     */
    public static int pointsToPixelsInt(double points, double dpi) {
        return NumberConverter.toInt(pointsToPixels(points, dpi));
    }

    /**
     * Rounds to whole pixels and never returns less than 1, so a positive length never disappears;
     * zero or negative input also gives 1.
     */
    public static int pointsToPixelsRounded(double points, double dpi) {
        int intPixels = ValueConverter.doubleToInt(MathUtils.round(pointsToPixels(points, dpi)));
        int factor = 1;
        return MathUtils.max(intPixels, factor);
    }

    /**
     * Scale and dpi must be positive. Width and height are scaled in points before conversion, so
     * 100pt at scale 0.5 and 144 dpi gives 100 pixels.
     */
    public static SizeI scaleSize(SizeF2 size, float scale, double dpi) {
        if (scale <= 0) throw new ArgumentOutOfRangeException("scale");
        if (dpi <= 0) throw new ArgumentOutOfRangeException("dpi");
        return new SizeI(pointsToPixelsInt(size.getWidth() * scale, dpi), pointsToPixelsInt(size.getHeight() * scale, dpi));
    }

    /**
     * Converts the given length with {@link #mmToInches(double)} and rounds it to an integer.
     *
     * @param mm The length
     * @return The rounded result
     */
    public static int mmToPixels(double mm) {
        return NumberConverter.toInt(mmToInches(mm));
    }

    /**
     * Divides the given length by {@link #M_PER_POINT_FLOAT}.
     *
     * @param mm The length
     * @return The converted length
     */
    public static double mmToInches(double mm) {
        // Divides by M_PER_POINT_FLOAT and not by MM_PER_INCH, so the result is not mm / 25.4.
        return mm / (double) M_PER_POINT_FLOAT;
    }

    /**
     * Converts given length in pixels into typographical points using DPI.
     *
     * @param points Original value in pixels
     * @param dpi    DPI of the value
     * @return Length in points
     */
    public static double pixelsToPoints(double points, double dpi) {
        return (points / dpi) * POINTS_PER_INCH;
    }

    /**
     * Converts given length in pixels into twips using DPI.
     *
     * @param inches Original length in pixels
     * @param dpi    DPI of the value
     * @return Rounded length in twips
     */
    public static int inchesToPixels(double inches, double dpi) {
        // Multiplies by 1440/dpi, so 96 at 96 dpi gives 1440.
        return NumberConverter.toInt(inches / dpi * TWIPS_PER_INCH);
    }

    /**
     * Scales a value to a given DPI.
     *
     * @param value The value
     * @param units The units of the value
     * @param dpi   The DPI
     * @return The value at the new DPI
     */
    public static int scaleToDpi(double value, double units, double dpi) {
        return NumberConverter.toInt(value * dpi / units);
    }

    /**
     * Converts given length in inche into points
     *
     * @param inches Length in inches
     * @return Equivalent length in points
     */
    public static double inchesToPoints(double inches) {
        return inches * POINTS_PER_INCH;
    }

    /**
     * Converts a value in points to inches.
     *
     * @param points The value in points.
     * @return The value in inches.
     */
    public static double pointsToInches(double points) {
        return points / POINTS_PER_INCH;

    }

    /**
     * Converts a value in millimeters to points.
     *
     * @param value The value in millimeters.
     * @return The value in points.
     */

    public static double pointsToTwips(double value) {
        return value * MM_PER_POINT;
    }

    /**
     * Converts a value in millimeters to twips.
     *
     * @param value The value in millimeters.
     * @return The rounded value in twips.
     */

    public static int pointsToPixelsDouble(double value) {
        return NumberConverter.toInt(value * TWIPS_PER_MM);
    }

    /**
     * Converts a value in centimeters to points.
     *
     * @param value The value in centimeters.
     * @return The value in points.
     */
    public static double pointsToEmu(double value) {
        return value * POINTS_PER_PICA_UNIT;
    }

    /**
     * Multiplies the value by 12.
     *
     * @param value The value.
     * @return The value times 12.
     */
    public static double pointsToCentipoints(double value) {
        return value * POINTS_PER_PICA;
    }

    /**
     * Multiplies the value by 2.4 and rounds it.
     *
     * @param value The value.
     * @return The rounded result.
     */
    public static int pixelsToTwips(int value) {
        // Gives value * 2.4 before rounding, so 10 gives 24.
        return NumberConverter.toInt(value * FACTOR_240 / 100L);

    }

    /**
     * Divides the value by 12.
     *
     * @param value The value.
     * @return The value divided by 12.
     */
    public static double twipsToPoints(double value) {
        return value / POINTS_PER_PICA;
    }

    /**
     * Converts a value in points to half-points.
     *
     * @param value The value in points.
     * @return The value in half-points.
     */
    public static int halfPointsToPixels(double value) {
        return NumberConverter.toInt(value * 2L);
    }

    /**
     * Converts a value in half-points to points.
     *
     * @param value The value in half-points.
     * @return The value in points.
     */
    public static double pixelsToHalfPoints(int value) {
        return value / 2.0;
    }

    /**
     * Converts a value in points to eighth-points.
     *
     * @param value The value in points.
     * @return The value in eighth-points.
     */
    public static int eighthPointsToPixels(double value) {
        return NumberConverter.toInt(value * 8L);
    }

    /**
     * Converts a value in eighth-points to points.
     *
     * @param value The value in eighth-points.
     * @return The value in points.
     */
    public static double pixelsToEighthPoints(int value) {
        return value / 8.0;
    }

    /**
     * Multiplies the value by 2.5 and rounds it.
     *
     * @param value The value.
     * @return The rounded result.
     */
    public static int pixelsToPercent(int value) {
        return NumberConverter.toInt(value * 2.5d);
    }

    /**
     * Converts a value in points to twentieths of a point.
     *
     * @param value The value in points.
     * @return The value in twentieths of a point.
     */
    public static int twentiethPointsToPixels(double value) {
        return NumberConverter.toInt(value * TWIPS_PER_POINT);
    }

    /**
     * Converts a value in twentieths of a point to points.
     *
     * @param value The value in twentieths of a point.
     * @return The value in points.
     */
    public static double pixelsToTwentieths(int value) {
        return value / TWIPS_PER_POINT;
    }

    /**
     * Converts a value in twentieths of a point to a value in points.
     *
     * @param value The value in twieths.
     * @return The value in points.
     */
    public static double twentiethsToPoints(double value) {
        return value / TWIPS_PER_POINT;
    }

    /**
     * Converts a value in twips to millimeters.
     *
     * @param value The value in twips.
     * @return The value in millimeters.
     */
    public static double twipsToMm(int value) {
        return value / TWIPS_PER_MM;
    }

    /**
     * Divides the value by 240.
     *
     * @param value The value.
     * @return The value divided by 240.
     */
    public static double fromFactor240(int value) {
        return value / FACTOR_240;
    }

    /**
     * Converts a value in emu to twips.
     *
     * @param value The value in emu.
     * @return The rounded value in twips.
     */
    public static int emuToTwips(int value) {
        // Divides by 635, so 6350 gives 10.
        return NumberConverter.toInt(value / EMU_PER_HUNDREDTH_MM);
    }

    /**
     * Converts a value in twips to emu.
     *
     * @param value The value in twips.
     * @return The rounded value in emu.
     */
    public static int twipsToEmu(int value) {
        return NumberConverter.toInt(value * EMU_PER_HUNDREDTH_MM);
    }

    /**
     * Scales a pixel value for 96 dpi.
     *
     * @param value The value.
     * @return The scaled value.
     */
    public static int pixelsAt96Dpi(int value) {
        // Runs through pixelsToPixelsScaled, so the result is value * 96 / 72000 and not value *
        // 96 / 72.
        return pixelsToPixelsScaled(value, 96);
    }

    /**
     * Converts a value in inches to twips.
     *
     * @param value The value in inches.
     * @return The rounded value in twips.
     */
    public static int pointsToTwipsInt(double value) {
        return NumberConverter.toInt(value * TWIPS_PER_INCH);
    }

    /**
     * Converts an integer in thousandths to a float by dividing by one thousand.
     *
     * @param thousandths The integer in thousandths.
     * @return The float.
     */
    public static float thousandthsToFloat(int thousandths) {
        return ((float) thousandths) / THOUSAND;
    }

    /**
     * Multiplies the integer by {@link #SCALE_FIFTY}.
     *
     * @param scale The scale.
     * @return The scaled integer.
     */
    public static int scaleFromThousandths(int scale) {
        // scaleToThousandths undoes this with integer division, which drops any remainder in
        // scaledInt that is not a multiple of 50.
        return SCALE_FIFTY * scale;
    }

    /**
     * Divides the scaled integer by {@link #SCALE_FIFTY}.
     *
     * @param scaledInt The scaled integer.
     * @return The integer.
     */
    public static int scaleToThousandths(int scaledInt) {
        return scaledInt / SCALE_FIFTY;
    }

    public static int pointsToEmuInt(double points) {
        return NumberConverter.toInt((points * EMU_PER_POINT));
    }

    /**
     * Converts a value in emu to points.
     *
     * @param emu The value in emu.
     * @return The value in points.
     */
    public static double emuDoubleToPoints(double emu) {
        return emu / EMU_PER_POINT;
    }

    public static int thousandthsToInt(double value) {
        return NumberConverter.toInt(THOUSAND * value);
    }

    /**
     * Converts an integer in five-hundredths to a float by dividing by five-hundred.
     *
     * @param fiveHundredths The integer in five-hundredths.
     * @return The float.
     */
    public static float fiveHundredthsToFloat(int fiveHundredths) {
        return ((float) fiveHundredths) / HALF_THOUSAND;
    }

    public static int fiveHundredthsToInt(double value) {
        return NumberConverter.toInt(value * HALF_THOUSAND);
    }

    public static float thousandthsOfPicaToFloat(int thousandths) {
        // Divides by 1000 and then by 12, so 12000 gives 1.0.
        return thousandths / (float) THOUSAND / (float) POINTS_PER_PICA;

    }

    /**
     * Converts a 16.16 fixed-point integer to a double.
     *
     * @param sixteenth The fixed-point integer.
     * @return The double.
     */
    public static double sixteenthsToFloat(int sixteenth) {
        // For a 16.16 value, 0x00018000 gives 1.5.
        return ((double) sixteenth) / 65536f;
    }

    /**
     * Converts a double to a 16.16 fixed-point integer, clamping it to the fixed-point range.
     *
     * @param value The double value.
     * @return The fixed-point integer value.
     */
    public static int floatToSixteenths(double value) {
        // Clamping comes before the multiply so that the scaled product stays within the int
        // range.
        if (value > MAX_FIXED_VALUE)
            value = MAX_FIXED_VALUE;
        else if (value < MIN_FIXED_VALUE)
            value = MIN_FIXED_VALUE;
        return NumberConverter.toInt(value * 65536f);
    }

    /**
     * Converts degrees to angle units.
     *
     * @param value The value in degrees.
     * @return The value in angle units.
     */
    public static double millipointsFromDouble(double value) {
        return value * ANGLE_UNITS_PER_DEGREE;

    }

    /**
     * Converts angle units to degrees.
     *
     * @param value The value in angle units.
     * @return The value in degrees.
     */
    public static double millipointsToDouble(double value) {
        return value / ANGLE_UNITS_PER_DEGREE;

    }

    /**
     * Converts a value in emu to points.
     *
     * @param value The value in emu.
     * @return The value in points.
     */
    public static double emuToPoints(int value) {
        return value / EMU_PER_POINT;
    }

    /**
     * Converts a value in emu to inches.
     *
     * @param value The value in emu.
     * @return The value in inches.
     */
    public static double emuToInches(int value) {
        return value / EMU_PER_INCH;
    }

    /**
     * Converts a value in emu to millimeters.
     *
     * @param value The value in emu.
     * @return The value in millimeters.
     */
    public static double emuToPointsDouble(int value) {
        // Divides by 36000 EMU per millimetre, so 360000 gives about 10.
        return value / FACTOR_36000;
    }

    /**
     * Scales a value by the given DPI divided by {@link #DEFAULT_DPI_PIXELS}.
     *
     * @param value The value.
     * @param dpi   The DPI.
     * @return The rounded scaled value.
     */
    public static int pixelsToPixelsScaled(double value, double dpi) {
        // 72000 at 96 dpi gives 96.
        return NumberConverter.toInt((value * dpi) / DEFAULT_DPI_PIXELS);
    }

    /**
     * Converts a value in pixels at the given DPI to emu.
     *
     * @param value The value in pixels.
     * @param dpi   The DPI of the value.
     * @return The value in emu.
     */
    public static double emuToPixels(int value, double dpi) {
        // Goes from pixels to points and then to EMU, rounding to an int in the last step, so the
        // fractional EMU part is lost.
        return UnitConverter.pointsToEmuInt(UnitConverter.pixelsToPoints(value, dpi));

    }

    /**
     * Each edge is rounded on its own, so the width can differ by one EMU from a rounded width.
     */
    public static RectangleF2 rectangleToEmu(RectangleF2 bounds) {
        int l = pointsToEmuInt(bounds.getLeft());
        int t = pointsToEmuInt(bounds.getTop());
        int r = pointsToEmuInt(bounds.getRight());
        int b = pointsToEmuInt(bounds.getBottom());
        return RectangleF2.fromLtrb(l, t, r, b);
    }

    public static RectangleF2 rectangleFromEmu(RectangleF2 emuBounds) {
        float x = (float) UnitConverter.emuDoubleToPoints(emuBounds.getLeft());
        float y = (float) UnitConverter.emuDoubleToPoints(emuBounds.getTop());
        float width = (float) UnitConverter.emuDoubleToPoints(emuBounds.getWidth());
        float height = (float) UnitConverter.emuDoubleToPoints(emuBounds.getHeight());
        return new RectangleF2(x, y, width, height);
    }

    /**
     * Multiplies each field by 1000 and rounds; rectangleFromInt reverses this up to that
     * rounding.
     */
    public static Rectangle2 rectangleToInt(RectangleF2 bounds) {
        int x = thousandthsToInt(bounds.getX());
        int y = thousandthsToInt(bounds.getY());
        int width = thousandthsToInt(bounds.getWidth());
        int height = thousandthsToInt(bounds.getHeight());
        return new Rectangle2(x, y, width, height);
    }

    public static RectangleF2 rectangleToPixels(RectangleF2 bounds, double dpi) {
        // Edges are truncated to int EMU before the conversion.
        float l = (float) UnitConverter.emuToPixels(ValueConverter.doubleToInt(bounds.getLeft()), dpi);
        float t = (float) UnitConverter.emuToPixels(ValueConverter.doubleToInt(bounds.getTop()), dpi);
        float r = (float) UnitConverter.emuToPixels(ValueConverter.doubleToInt(bounds.getRight()), dpi);
        float b = (float) UnitConverter.emuToPixels(ValueConverter.doubleToInt(bounds.getBottom()), dpi);
        return RectangleF2.fromLtrb(l, t, r, b);
    }

    public static RectangleF2 rectangleFromInt(Rectangle2 sheetBounds) {
        float x = thousandthsToFloat(sheetBounds.getX());
        float y = thousandthsToFloat(sheetBounds.getY());
        float width = thousandthsToFloat(sheetBounds.getWidth());
        float height = thousandthsToFloat(sheetBounds.getHeight());

        return new RectangleF2(x, y, width, height);
    }

    public static SizeF2 sizeFromFloat(SizeI size) {
        float width = thousandthsToFloat(size.getWidth());
        float height = thousandthsToFloat(size.getHeight());
        return new SizeF2(width, height);
    }

    public static FloatPoint pointFromInt(IntPoint2 point) {
        float x = thousandthsToFloat(point.getX());
        float y = thousandthsToFloat(point.getY());
        return new FloatPoint(x, y);
    }

    public static IntPoint2 pointToInt(FloatPoint point) {
        int x = thousandthsToInt(point.getX());
        int y = thousandthsToInt(point.getY());
        return new IntPoint2(x, y);
    }
}
