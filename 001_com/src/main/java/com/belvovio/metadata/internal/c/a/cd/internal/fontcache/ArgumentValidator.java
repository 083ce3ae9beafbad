/*
 * Converts physical measures to points, and lays out and moves a text cursor stored in an
 * ImageSource according to its rotation of 0, 90, 180 or 270. heightOf turns the source's scale
 * factor into a cell width and lineHeightOf turns its line-height factor into a line pitch; the
 * alignment, bounds, line-count, cursor and movement methods multiply counts by these two lengths.
 * Every movement method first copies the current position into the previous position and then
 * writes a new current position, so one step can be undone. Fit and hit tests compare that current
 * position with area limits or with a thin rectangle built around a point. The degree-based trig
 * helpers return exact zeros where sine or cosine vanish at multiples of 90.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Trace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.IPclPageModel;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageCodecState;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ImageSource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.RenderSurface;

/**
 * Unit conversions and rotation-aware text cursor layout helpers.
 */
public final class ArgumentValidator {

    public static final int DPI = 96;
    public static final float DEFAULT_SCALE = 1.1f;
    /**
     * Tolerance used only by fitsWithin's rotated check in mode 0; the unrotated check there uses
     * a literal 0.01 instead.
     */
    public static final float EPSILON = 0.00001f;

    /**
     * Numerator for toLineUnits and inverse120, and in snapToGrid the grid unit is 120 divided by
     * the divisor.
     */
    private static final float SCALE_120 = 120.0f;
    private static final float REFERENCE_48 = 48.0f;
    private static final float POINTS_PER_INCH = 72.0f;
    /**
     * Points per inch; every inch-based formula in this class reads this constant.
     */
    private static final float POINTS_PER_INCH_ALT = 72.0f;
    /**
     * Points per centimetre, 72 divided by 2.54; the millimetre helpers divide it by 10 or 100.
     */
    private static final float POINTS_PER_CM = 28.346457f;
    public  static final float SPACING_RATIO = 0.24f;
    /**
     * Turns a scale factor into the width of one character cell, for example 10 gives 6.
     */
    private static final float HEIGHT_RATIO = 0.6f;
    /**
     * Turns a line-height factor into the line pitch, for example 12 gives 18.
     */
    private static final float LINE_HEIGHT_FACTOR = 1.5f;
    /**
     * Subtracted from the page height before computeLineCount counts the lines.
     */
    public static final float PAGE_MARGIN = 36.0f;
    /**
     * Divisor used by normalizeUnits.
     */
    public static final float UNITS_PER_EM = 2048.0f;
    public static final float SCALE_400 = 400.0f;
    public static final float SCALE_40 = 40.0f;
    public static final float UNIT_FACTOR_I = 0.070866145f;
    public static final float UNIT_FACTOR_J = 14.111111f;
    /**
     * Fraction of the line pitch that setStartX and setStartY add or subtract; with a pitch of 18
     * the shift is 13.5.
     */
    public static final float HALF_OFFSET = 0.75f;
    public static final float RATIO_L = 0.32f;
    public static final float RATIO_M = 0.72f;
    /**
     * Returns the float nearest to four thirds.
     */
    public static float getFourThirds() { return 1.3333334f; }



    /**
     * 72 points per inch, so 1.5 inches gives 108 points.
     */
    public static float inchesToPoints(float inches) {
        return POINTS_PER_INCH_ALT * inches;
    }

    /**
     * 2 cm gives about 56.69 points.
     */
    public static float cmToPoints(float cm) {
        return POINTS_PER_CM * cm;
    }

    /**
     * Points per centimetre over 10 gives points per millimetre, so 10 mm gives about 28.35
     * points.
     */
    public static float mmToPoints(float mm) {
        return (POINTS_PER_CM * mm) / 10.0f;
    }

    /**
     * 100 tenths of a millimetre gives about 28.35 points, the same as 10 mm.
     */
    public static float tenthMmToPoints(float tenthMm) {
        return (POINTS_PER_CM * tenthMm) / 100.0f;
    }

    /**
     * Divides by points per millimetre, so 28.346457 points gives 10 mm; this reverses mmToPoints
     * up to float rounding.
     */
    public static float pointsToMm(float points) {
        return points / 2.8346457f;
    }

    /**
     * Convert measure to points based on measure type:
     * 1 = millimeters, 2 = tenths of millimeter, other = points.
     */
    public static float convertMeasure(float measure, int measureType) {
        // Each of codes 1 and 2 writes a line to the trace writer before converting; for example 5
        // with code 1 gives about 14.17 points. Any other code returns the measure unchanged.
        switch (measureType) {
            case 1:
                Trace.getWriter().writeLine("Measure is millimeter");
                return mmToPoints(measure);
            case 2:
                Trace.getWriter().writeLine("Measure is tenth of a millimeter");
                return tenthMmToPoints(measure);
            default:
                return measure;
        }
    }

    /**
     * 72 divided by the value; a value of 6 gives 12, and a zero value gives an infinite float
     * result.
     */
    public static float reciprocalPoints(float value) {
        return POINTS_PER_INCH_ALT / value;
    }

    /**
     * A value of 10 gives 2.4.
     */
    public static float spacingOf(float value) {
        return value * SPACING_RATIO;
    }

    /**
     * value is a float, so the division is done in float; 300 units at 600 per inch gives 36
     * points.
     */
    public static float unitsToPoints(float value, int unitsPerInch) {
        return POINTS_PER_INCH_ALT * (value / unitsPerInch);
    }

    public static float heightOf(float value) {
        return value * HEIGHT_RATIO;
    }

    /**
     * Multiplies by about five thirds, which roughly reverses heightOf: a cell width of 6 gives
     * back 10.
     */
    public static float scaleUp(float value) {
        return value * 1.6666666f;
    }

    /**
     * 120 times the first argument over 72 times width; 72 and 1 give 120.
     */
    public static float toLineUnits(float sin, float width) {
        return SCALE_120 * sin / (POINTS_PER_INCH_ALT * width);
    }

    /**
     * The line pitch used across the layout methods.
     */
    public static float lineHeightOf(float value) {
        return value * LINE_HEIGHT_FACTOR;
    }

    /**
     * Reverses lineHeightOf, so 18 gives 12.
     */
    static float lineHeightInverse(float value) {
        return value / LINE_HEIGHT_FACTOR;
    }

    /**
     * 2 and 10 give 2 × 15 = 30.
     */
    public static float lineHeightScaled(float lineWidth, float lineHeight) {
        return lineWidth * lineHeightOf(lineHeight);
    }

    /**
     * 2 and 10 give 2 × 6 = 12.
     */
    public static float heightScaled(float lineWidth, float lineHeight) {
        return lineWidth * heightOf(lineHeight);
    }


    /**
     * 48 times the first argument over 72 times width; computeLineCount passes page height minus
     * 36 and the line-height factor, so 756 and 12 give 48 × 756 / 864 = 42.
     */
    public static float toRatio48(float sin, float width) {
        return REFERENCE_48 * sin / (POINTS_PER_INCH_ALT * width);
    }

    /**
     * Float division by an int, so 6 gives 8 and 0 gives an infinite result.
     */
    public static float fromRatio48(int ratio48) {
        return REFERENCE_48 / ratio48;
    }

    public static float divideByTen(float value) {
        return value / 10.0f;
    }

    public static float scaleByI(float value) {
        return value * UNIT_FACTOR_I;
    }

    public static float scaleByJ(float value) {
        return value * UNIT_FACTOR_J;
    }

    public static float reciprocalTen(float value) {
        return 10.0f / value;
    }

    /**
     * Same formula as reciprocalPoints.
     */
    public static float inverseInches(float value) {
        return POINTS_PER_INCH_ALT / value;
    }

    /**
     * 300 units gives 0.24.
     */
    public static float pointsPerUnit(int units) {
        return POINTS_PER_INCH_ALT / units;
    }

    /**
     * The result comes from value alone, so 1024 gives 0.5.
     */
    public static float normalizeUnits(int units, float value) {
        return value / UNITS_PER_EM;
    }

    public static float inverse120(float value) {
        return SCALE_120 / value;
    }

    /**
     * 6 gives 50.
     */
    public static float percentOfTwelve(float value) {
        return (100.0f * value) / 12.0f;
    }

    /**
     * Rounds value to the nearest multiple of 120 / divisor. With divisor 10 the unit is 12: 20
     * leaves remainder 8, which is more than 6, so it rounds up to 24; 18 leaves exactly 6 and
     * rounds down to 12.
     */
    public static float snapToGrid(float value, int divisor) {
        float unit = SCALE_120 / divisor;
        // Java's float % keeps the sign of value, so a negative value gives a negative remainder
        // that is never above half a unit; -20 therefore becomes -12.
        float remainder = value % unit;
        if (remainder > unit / 2.0f) {
            return value + (unit - remainder);
        }
        return value - remainder;
    }

    /**
     * Inches become points and are scaled by about five thirds before snapping; 1 inch becomes 72
     * points, then about 120, which stays 120 on a grid of 12.
     */
    public static float snapInches(float inches, int grid) {
        return snapToGrid(scaleUp(inchesToPoints(inches)), grid);
    }

    public static float scaleTo400(float value) {
        return value * SCALE_400;
    }

    public static float scaleTo40(float value) {
        return value * SCALE_40;
    }

    /**
     * Sets only the x of the position and keeps its y; x is startY plus a number of cells times
     * the cell width.
     */
    public static void alignHorizontal(ImageSource s) {
        float xPos;
        // Rotations above 90 count the cells through lineStart plus lineEnd. With startY 10,
        // lineStart 5, lineEnd 20 and scale 10, x is 40 for rotation 0 and 160 for rotation 180.
        if (s.getRotation() > 90) {
            xPos = s.getStartY() + (s.getLineStart() + s.getLineEnd()) * heightOf(s.getScaleFactor());
        } else {
            xPos = s.getStartY() + s.getLineStart() * heightOf(s.getScaleFactor());
        }
        s.setPosition(new FloatPoint(xPos, s.getPosition().getY()));
    }

    /**
     * Sets only the y of the position. Rotations 0 and 270 measure from startX; all others measure
     * back from the area height, maxY minus minY.
     */
    public static void alignVertical(ImageSource s) {
        float yPos;
        if (s.getRotation() == 0 || s.getRotation() == 270) {
            // With 3 text-height units, factor 12 (pitch 18) and startX 10, y is 64.
            yPos = s.getStartX() + s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor());
        } else {
            yPos = s.getArea().getMaxY() - s.getArea().getMinY()
                    - s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor());
        }
        s.setPosition(new FloatPoint(s.getPosition().getX(), yPos));
    }

    /**
     * Replaces the bounds with a rectangle at 0,0 that keeps the old height. Rotations 0 and 180
     * use the cell span from lineStart to lineEnd; the others take the area width less the text
     * height in pitches and less startX.
     */
    public static void setBoundsWidth(ImageSource s) {
        float width;
        if (s.getRotation() == 0 || s.getRotation() == 180) {
            width = (s.getLineEnd() - s.getLineStart()) * heightOf(s.getScaleFactor());
        } else {
            width = s.getArea().getWidthValue()
                    - s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor())
                    - s.getStartX();
        }
        s.setBounds(new RectangleF2(0.0f, 0.0f, width, s.getBounds().getHeight()));
    }

    /**
     * Mirrors setBoundsWidth by keeping the old width. Rotations 0 and 180 derive the height from
     * the area width less the text height, and the others from the cell span.
     */
    public static void setBoundsHeight(ImageSource s) {
        float height;
        if (s.getRotation() == 0 || s.getRotation() == 180) {
            height = s.getArea().getWidthValue()
                    - s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor());
        } else {
            height = (s.getLineEnd() - s.getLineStart()) * heightOf(s.getScaleFactor());
        }
        s.setBounds(new RectangleF2(0.0f, 0.0f, s.getBounds().getWidth(), height));
    }

    public static int computeLineCount(ImageSource s, IPclPageModel page) {
        int count;
        int rotation = s.getRotation();
        if (rotation == 0 || rotation == 180) {
            // For page height 792, factor 12 and 3 text-height units: 792 − 36 = 756, toRatio48
            // gives 42, and 42 − 3 = 39 lines.
            count = TypeConverter.toInt32(MathUtils.round(
                    toRatio48(page.getPageHeight() - PAGE_MARGIN, s.getLineHeightFactor())))
                    - s.getTextHeightUnits();
        } else {
            // The cell span over the pitch: lineStart 0, lineEnd 30 and scale 10 give 180 / 18 =
            // 10 lines.
            float lineCount = (s.getLineEnd() - s.getLineStart())
                    * heightOf(s.getScaleFactor())
                    / lineHeightOf(s.getLineHeightFactor());
            count = TypeConverter.toInt32(MathUtils.round(lineCount));
        }
        return count;
    }

    /**
     * Sets only nextX and leaves it unchanged for any rotation other than the four listed. With
     * rotation 0, startX 10, 3 text units, 1 spacing unit and pitch 18, it becomes 10 + 4 × 18 =
     * 82.
     */
    public static void advanceCursor(ImageSource s, IPclPageModel page) {
        switch (s.getRotation()) {
            case 0:
                s.setNextX(s.getStartX()
                        + (s.getTextHeightUnits() + s.getSpacingUnits())
                        * lineHeightOf(s.getLineHeightFactor()));
                break;
            case 90:
                s.setNextX(s.getStartY()
                        + s.getLineStart() * heightOf(s.getScaleFactor())
                        + s.getSpacingUnits() * lineHeightOf(s.getLineHeightFactor()));
                break;
            case 180:
                s.setNextX(s.getStartX()
                        + s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor()));
                break;
            // Unlike rotation 90, this case multiplies lineStart by the line pitch rather than the
            // cell width.
            case 270:
                s.setNextX(s.getStartY()
                        + s.getLineStart() * lineHeightOf(s.getLineHeightFactor()));
                break;
        }
    }

    /**
     * Sets only the anchor x from the position x, shifted by three quarters of a pitch for 90 and
     * 270; any other rotation gives 0.
     */
    public static void setStartX(ImageSource s) {
        float x = 0.0f;
        if (s.getRotation() == 0 || s.getRotation() == 180) {
            x = s.getPosition().getX();
        } else if (s.getRotation() == 90) {
            x = s.getPosition().getX()
                    + HALF_OFFSET * lineHeightOf(s.getLineHeightFactor());
        } else if (s.getRotation() == 270) {
            x = s.getPosition().getX()
                    - HALF_OFFSET * lineHeightOf(s.getLineHeightFactor());
        }
        s.setAnchor(new FloatPoint(x, s.getAnchor().getY()));
    }

    /**
     * Sets only the anchor y, shifted by three quarters of a pitch for 0 and 180; any other
     * rotation gives 0.
     */
    public static void setStartY(ImageSource s) {
        float y = 0.0f;
        if (s.getRotation() == 0) {
            y = s.getPosition().getY()
                    + HALF_OFFSET * lineHeightOf(s.getLineHeightFactor());
        } else if (s.getRotation() == 90 || s.getRotation() == 270) {
            y = s.getPosition().getY();
        } else if (s.getRotation() == 180) {
            y = s.getPosition().getY()
                    - HALF_OFFSET * lineHeightOf(s.getLineHeightFactor());
        }
        s.setAnchor(new FloatPoint(s.getAnchor().getX(), y));
    }

    /**
     * Tests the current position on the axis that lines advance along: y for 0 and 180, x for 90
     * and 270. Rotations 0 and 90 fail when they pass above the limit, 180 and 270 when they fall
     * below it. Equality counts as inside, and any other rotation returns true.
     */
    public static boolean isInsideLimit(ImageSource s) {
        boolean result = true;

        switch (s.getRotation()) {
            case 0:
                if (s.getCurrentPosition().getY() > s.getLimit()) {
                    return false;
                }
                break;
            case 90:
                if (s.getCurrentPosition().getX() > s.getLimit()) {
                    return false;
                }
                break;
            case 180:
                if (s.getCurrentPosition().getY() < s.getLimit()) {
                    return false;
                }
                break;
            case 270:
                if (s.getCurrentPosition().getX() < s.getLimit()) {
                    return false;
                }
                break;
        }

        return result;
    }

    /**
     * Checks whether a run of length units, starting at the current position, still fits in the
     * area on the line-advance axis. Mode 0, or mode 3 when the area is not full, uses size times
     * length with a small tolerance; every other case uses scale times length with no tolerance.
     */
    public static boolean fitsWithin(ImageCodecState c, ImageSource s) {
        boolean result = true;

        if (c.getMode() == 0 || (c.getMode() == 3 && !s.getArea().isFull())) {
            if (s.getRotation() != 0 && s.getRotation() != 180) {
                if (s.getCurrentPosition().getX()
                        + c.getSize() * c.getLength()
                        - (s.getArea().getMaxX() - s.getArea().getPaddingLeft()) > EPSILON) {
                    return false;
                }
            } else {
                // Example: y 700 plus size 10 × length 9 reaches 790, within a height of 792; a
                // run reaching 800 exceeds it by 8, which is more than 0.01, so it fails.
                if (s.getCurrentPosition().getY()
                        + c.getSize() * c.getLength()
                        - (s.getArea().getMaxY() - s.getArea().getMinY()) > 0.01f) {
                    return false;
                }
            }
        } else if (s.getRotation() == 0 || s.getRotation() == 180) {
            if (s.getCurrentPosition().getY()
                    + c.getScale() * c.getLength()
                    > s.getArea().getMaxY() - s.getArea().getMinY()) {
                return false;
            }
        } else {
            if (s.getCurrentPosition().getX()
                    + c.getScale() * c.getLength()
                    > s.getArea().getMaxX() - s.getArea().getPaddingLeft()) {
                return false;
            }
        }

        return result;
    }

    /**
     * Returns false only when the surface's offset plus extent crosses the inner limit (area
     * height, or maxX minus paddingLeft) but stays within the raw maxY and maxX. With minY 36 and
     * maxY 792 the inner height is 756: a value of 770 returns false, and 800 returns true.
     */
    public static boolean intersectsPage(RenderSurface e, ImageSource s) {
        if (e.getOffset().getY() + e.getScaleX()
                > s.getArea().getMaxY() - s.getArea().getMinY()
                || e.getOffset().getX() + e.getLineWidth()
                > s.getArea().getMaxX() - s.getArea().getPaddingLeft()) {
            if (e.getOffset().getY() + e.getScaleX() > s.getArea().getMaxY()
                    || e.getOffset().getX() + e.getLineWidth()
                    > s.getArea().getMaxX()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Moves to the next line. The line-advance coordinate moves by size from the current position,
     * and the in-line coordinate is reset to the position. Rotation 180 with current (50, 100),
     * position x 20 and size 18 gives (20, 82). Any rotation other than the four gives (0, 0).
     */
    public static void moveBy(ImageSource s, float size) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float x = 0.0f;
        float y = 0.0f;

        switch (s.getRotation()) {
            case 0:
                x = s.getPosition().getX();
                y = s.getCurrentPosition().getY() + size;
                break;
            case 90:
                x = s.getCurrentPosition().getX() + size;
                y = s.getPosition().getY();
                break;
            case 180:
                x = s.getPosition().getX();
                y = s.getCurrentPosition().getY() - size;
                break;
            case 270:
                x = s.getCurrentPosition().getX() - size;
                y = s.getPosition().getY();
                break;
        }

        s.setCurrentPosition(new FloatPoint(x, y));
    }

    /**
     * Adds the distance already run from the position along the line to the glyph width, and
     * compares the sum with the bounds width; equality fits. Rotation 0 with position x 10,
     * current x 100, width 20 and bounds width 110 gives 110, which fits. Other rotations return
     * false.
     */
    public static boolean fitsLine(ImageSource s, RectangleF2 metrics) {
        boolean result = false;

        switch (s.getRotation()) {
            case 0:
                if (s.getCurrentPosition().getX() - s.getPosition().getX()
                        + metrics.getWidth() <= s.getBounds().getWidth()) {
                    return true;
                }
                break;
            case 90:
                if (s.getPosition().getY() - s.getCurrentPosition().getY()
                        + metrics.getWidth() <= s.getBounds().getWidth()) {
                    return true;
                }
                break;
            case 180:
                if (s.getPosition().getX() - s.getCurrentPosition().getX()
                        + metrics.getWidth() <= s.getBounds().getWidth()) {
                    return true;
                }
                break;
            case 270:
                if (s.getCurrentPosition().getY() - s.getPosition().getY()
                        + metrics.getWidth() <= s.getBounds().getWidth()) {
                    return true;
                }
                break;
        }

        return result;
    }

    /**
     * Offsets the current position along the line-advance axis and keeps the in-line coordinate;
     * shiftVertical moves the same way.
     */
    public static void movePoint(ImageSource s, float value) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float dx = 0.0f;
        float dy = 0.0f;

        switch (s.getRotation()) {
            case 0: dy = value; break;
            case 90: dx = value; break;
            case 180: dy = -value; break;
            case 270: dx = -value; break;
        }

        s.setCurrentPosition(new FloatPoint(
                s.getCurrentPosition().getX() + dx,
                s.getCurrentPosition().getY() + dy));
    }

    /**
     * Resets the in-line coordinate to the position's (x for 0 and 180, y for 90 and 270) and
     * keeps the line-advance coordinate.
     */
    public static void resetToOrigin(ImageSource s) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float x = s.getCurrentPosition().getX();
        float y = s.getCurrentPosition().getY();

        switch (s.getRotation()) {
            case 0:
                x = s.getPosition().getX();
                break;
            case 90:
                y = s.getPosition().getY();
                break;
            case 180:
                x = s.getPosition().getX();
                break;
            case 270:
                y = s.getPosition().getY();
                break;
        }

        s.setCurrentPosition(new FloatPoint(x, y));
    }

    /**
     * Steps along the line by whole cells: the cell width for 0 and 180, but the line pitch for 90
     * and 270. Rotation 0 with scale 10 and 4 cells moves x by 24; a negative count moves
     * backward.
     */
    public static void moveCells(ImageSource s, int cellCount) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float dx = 0.0f;
        float dy = 0.0f;

        switch (s.getRotation()) {
            case 0: dx += cellCount * heightOf(s.getScaleFactor()); break;
            case 90: dy -= cellCount * lineHeightOf(s.getLineHeightFactor()); break;
            case 180: dx -= cellCount * heightOf(s.getScaleFactor()); break;
            case 270: dy += cellCount * lineHeightOf(s.getLineHeightFactor()); break;
        }

        s.setCurrentPosition(new FloatPoint(
                s.getCurrentPosition().getX() + dx,
                s.getCurrentPosition().getY() + dy));
    }

    /**
     * Steps one cell back along the line, the reverse of moveCells with a count of 1.
     */
    public static void moveBack(ImageSource s) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float dx = 0.0f;
        float dy = 0.0f;

        switch (s.getRotation()) {
            case 0: dx -= heightOf(s.getScaleFactor()); break;
            case 90: dy += lineHeightOf(s.getLineHeightFactor()); break;
            case 180: dx += heightOf(s.getScaleFactor()); break;
            case 270: dy -= lineHeightOf(s.getLineHeightFactor()); break;
        }

        s.setCurrentPosition(new FloatPoint(
                s.getCurrentPosition().getX() + dx,
                s.getCurrentPosition().getY() + dy));
    }

    /**
     * Moves a free distance along the line, in the same directions as moveCells.
     */
    public static void shiftForward(ImageSource s, float value) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float dx = 0.0f;
        float dy = 0.0f;

        switch (s.getRotation()) {
            case 0: dx += value; break;
            case 90: dy -= value; break;
            case 180: dx -= value; break;
            case 270: dy += value; break;
        }

        s.setCurrentPosition(new FloatPoint(
                s.getCurrentPosition().getX() + dx,
                s.getCurrentPosition().getY() + dy));
    }

    /**
     * Sets the in-line coordinate to a margin measured from the area edge where lines start, and
     * keeps the other coordinate. Rotation 0 with paddingLeft 18 and value 10 puts x at 28.
     */
    public static void shiftToMargin(ImageSource s, float value) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float x = s.getCurrentPosition().getX();
        float y = s.getCurrentPosition().getY();

        switch (s.getRotation()) {
            case 0:
                x = s.getArea().getPaddingLeft() + value;
                break;
            case 90:
                // Lines at 90 run toward smaller y, so the margin is measured down from the area
                // height.
                y = s.getArea().getMaxY() - s.getArea().getMinY() - value;
                break;
            case 180:
                x = s.getArea().getMaxX() - s.getArea().getPaddingLeft() - value;
                break;
            case 270:
                y = value;
                break;
        }

        s.setCurrentPosition(new FloatPoint(x, y));
    }

    public static void shiftVertical(ImageSource s, float value) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float dx = 0.0f;
        float dy = 0.0f;

        switch (s.getRotation()) {
            case 0: dy += value; break;
            case 90: dx += value; break;
            case 180: dy -= value; break;
            case 270: dx -= value; break;
        }

        s.setCurrentPosition(new FloatPoint(
                s.getCurrentPosition().getX() + dx,
                s.getCurrentPosition().getY() + dy));
    }

    /**
     * Sets the line-advance coordinate near the area edge and keeps the in-line one. Rotation 0
     * with minY 36, 3 text units, pitch 18 and margin 2 gives y = 92.
     */
    public static void placeNear(ImageSource s, float margin) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float x = s.getCurrentPosition().getX();
        float y = s.getCurrentPosition().getY();

        switch (s.getRotation()) {
            case 0:
                y = s.getArea().getMinY()
                        + s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor())
                        + margin;
                break;
            case 90:
                x = s.getArea().getPaddingLeft() + margin;
                break;
            case 180:
                y = s.getArea().getMaxY()
                        - s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor())
                        - margin;
                break;
            case 270:
                // paddingLeft is counted twice and startY subtracted once inside the parentheses.
                x = s.getArea().getMaxX()
                        - (s.getArea().getPaddingLeft()
                           + (s.getArea().getPaddingLeft() - s.getStartY()))
                        - margin;
                break;
        }

        s.setCurrentPosition(new FloatPoint(x, y));
    }

    /**
     * Matches placeNear for 0 and 270. For 90 it also adds the text height in pitches, and for 180
     * it measures from minY with text plus spacing units: minY 36, 3 + 1 units at pitch 18 and
     * margin 2 give 106.
     */
    public static void placeNearEnd(ImageSource s, float margin) {
        s.setPreviousPosition(
                new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY()));

        float x = s.getCurrentPosition().getX();
        float y = s.getCurrentPosition().getY();

        switch (s.getRotation()) {
            case 0:
                y = s.getArea().getMinY()
                        + s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor())
                        + margin;
                break;
            case 90:
                x = s.getArea().getPaddingLeft()
                        + s.getTextHeightUnits() * lineHeightOf(s.getLineHeightFactor())
                        + margin;
                break;
            case 180:
                y = s.getArea().getMinY()
                        + (s.getTextHeightUnits() + s.getSpacingUnits()) * lineHeightOf(s.getLineHeightFactor())
                        - margin;
                break;
            case 270:
                x = s.getArea().getMaxX()
                        - (s.getArea().getPaddingLeft()
                           + (s.getArea().getPaddingLeft() - s.getStartY()))
                        - margin;
                break;
        }

        s.setCurrentPosition(new FloatPoint(x, y));
    }

    /**
     * Scales width and height by the frame zoom and the transform's x and y scales, then projects
     * them at the transform angle plus 90 degrees. At angle 0, cosDegrees gives exactly 0 and sine
     * gives 1, so the result is the location plus (width × scaled width, height × scaled height).
     */
    public static FloatPoint computeOffsetPoint(BitmapFrame f, BitmapHeader h, float width, float height) {
        FloatPoint pt = f.getLocation().copy();
        float theta = h.getTransform().getAngle();
        float scaledWidth = f.getZoom() * h.getTransform().getScaleX();
        float scaledHeight = f.getZoom() * h.getTransform().getScaleY();
        float y = pt.getY() + projectCos(theta + 90.0f, width * scaledWidth)
                + projectSin(theta + 90.0f, height * scaledHeight);
        float x = pt.getX() + projectSin(theta + 90.0f, width * scaledWidth)
                + projectCos(theta + 90.0f, height * scaledHeight);
        return new FloatPoint(x, y);
    }

    /**
     * Differs from computeOffsetPoint only by the sign of height in the y sine term, so at angle 0
     * y moves by minus height times the scaled height while x is the same.
     */
    public static FloatPoint computeOffsetPointNeg(BitmapFrame f, BitmapHeader h, float width, float height) {
        FloatPoint pt = f.getLocation().copy();
        float theta = h.getTransform().getAngle();
        float scaledWidth = f.getZoom() * h.getTransform().getScaleX();
        float scaledHeight = f.getZoom() * h.getTransform().getScaleY();
        float y = pt.getY() + projectCos(theta + 90.0f, width * scaledWidth)
                + projectSin(theta + 90.0f, -height * scaledHeight);
        float x = pt.getX() + projectSin(theta + 90.0f, width * scaledWidth)
                + projectCos(theta + 90.0f, height * scaledHeight);
        return new FloatPoint(x, y);
    }

    /**
     * Builds a strip 2w thick, where w is a tenth of the cell width, across the line end, with a
     * length of width plus 0.5, and reports whether the current position lies in it. Scale 10
     * gives w = 0.6, so at rotation 0 with position x 10 and bounds width 100 the strip spans x
     * from 109.4 to 110.6. Any other rotation tests against the bounds unchanged.
     */
    public static boolean hitTestRect(ImageSource s, RectangleF2 bounds,
                                      FloatPoint position, float width, float height) {
        int index = 0;
        RectangleF2 r = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        float paddedHeight = height + 1.0f;
        float w = 0.1f * heightOf(s.getScaleFactor());
        float h = width + 0.5f;

        switch (s.getRotation()) {
            case 0:
                r.setX(position.getX() + bounds.getWidth() - w);
                r.setY(position.getY());
                r.setWidth(2 * w);
                r.setHeight(h);
                break;
            case 90:
                r.setX(position.getX());
                r.setY(position.getY() - w);
                r.setWidth(h);
                r.setHeight(2 * w);
                break;
            case 180:
                r.setX(position.getX() - w);
                r.setY(position.getY());
                r.setWidth(2 * w);
                r.setHeight(h);
                break;
            case 270:
                r.setX(position.getX());
                r.setY(position.getY() + bounds.getSize().getWidth() - w);
                r.setWidth(h);
                r.setHeight(2 * w);
                break;
        }

        return r.contains(s.getCurrentPosition().copy());
    }

    /**
     * Builds the same strip as hitTestRect, but w is a tenth of scaleFactor taken directly, and
     * the side is chosen by s.getRotation().
     */
    public static boolean hitTestRectScaled(ImageSource s, int rotation, RectangleF2 bounds,
                                            FloatPoint pt, float lineWidth, float dy,
                                            float scaleFactor) {
        int index = 0;
        RectangleF2 r = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        float yMargin = dy + 1.0f;
        float xMargin = 0.1f * scaleFactor;
        float hitHeight = lineWidth + 0.5f;

        switch (s.getRotation()) {
            case 0:
                r.setX(pt.getX() + bounds.getWidth() - xMargin);
                r.setY(pt.getY());
                r.setWidth(2 * xMargin);
                r.setHeight(hitHeight);
                break;
            case 90:
                r.setX(pt.getX());
                r.setY(pt.getY() - xMargin);
                r.setWidth(hitHeight);
                r.setHeight(2 * xMargin);
                break;
            case 180:
                r.setX(pt.getX() - xMargin);
                r.setY(pt.getY());
                r.setWidth(2 * xMargin);
                r.setHeight(hitHeight);
                break;
            case 270:
                r.setX(pt.getX());
                r.setY(pt.getY() + bounds.getSize().getWidth() - xMargin);
                r.setWidth(hitHeight);
                r.setHeight(2 * xMargin);
                break;
        }

        return r.contains(s.getCurrentPosition().copy());
    }

    /**
     * Like hitTestRect, but the strip is one unit longer than width, and for 90 and 180 it is
     * placed one bounds width before the point instead of at it.
     */
    public static boolean hitTestRectWide(ImageSource s, RectangleF2 bounds,
                                          FloatPoint pt, float width, float dy) {
        int index = 0;
        RectangleF2 r = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        float paddedDy = dy + 1.0f;
        float margin = 0.1f * heightOf(s.getScaleFactor());
        float w = width + 1.0f;

        switch (s.getRotation()) {
            case 0:
                r.setX(pt.getX() + bounds.getWidth() - margin);
                r.setY(pt.getY());
                r.setWidth(2 * margin);
                r.setHeight(w);
                break;
            case 90:
                r.setX(pt.getX());
                r.setY(pt.getY() - bounds.getWidth() + margin);
                r.setWidth(w);
                r.setHeight(2 * margin);
                break;
            case 180:
                r.setX(pt.getX() - bounds.getWidth() - margin);
                r.setY(pt.getY());
                r.setWidth(2 * margin);
                r.setHeight(w);
                break;
            case 270:
                r.setX(pt.getX());
                r.setY(pt.getY() + bounds.getSize().getWidth() - margin);
                r.setWidth(w);
                r.setHeight(2 * margin);
                break;
        }

        return r.contains(s.getCurrentPosition().copy());
    }

    /**
     * Same geometry as hitTestRectWide, with the margin taken from scaleFactor and the side chosen
     * by the rotation argument.
     */
    public static boolean hitTestRectWideScaled(ImageSource s, int rotation, RectangleF2 bounds,
                                                FloatPoint pt, float lineWidth, float dy,
                                                float scaleFactor) {
        int index = 0;
        RectangleF2 r = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        float xMargin = 0.1f * scaleFactor;
        float yMargin = dy + 1.0f;
        float hitHeight = lineWidth + 1.0f;

        switch (rotation) {
            case 0:
                r.setX(pt.getX() + bounds.getWidth() - xMargin);
                r.setY(pt.getY());
                r.setWidth(2 * xMargin);
                r.setHeight(hitHeight);
                break;
            case 90:
                r.setX(pt.getX());
                r.setY(pt.getY() - bounds.getWidth() + xMargin);
                r.setWidth(hitHeight);
                r.setHeight(2 * xMargin);
                break;
            case 180:
                r.setX(pt.getX() - bounds.getWidth() - xMargin);
                r.setY(pt.getY());
                r.setWidth(2 * xMargin);
                r.setHeight(hitHeight);
                break;
            case 270:
                r.setX(pt.getX());
                r.setY(pt.getY() + bounds.getSize().getWidth() - xMargin);
                r.setWidth(hitHeight);
                r.setHeight(2 * xMargin);
                break;
        }

        return r.contains(s.getCurrentPosition().copy());
    }

    /**
     * Returns the current position moved down by width; rotation 90 also subtracts dy and dz, so
     * (10, 20) with 12, 2 and 3 gives (10, 27). Any other rotation returns a no-argument
     * FloatPoint.
     */
    public static FloatPoint computeCursor(ImageSource s, float width, float dy, float dz) {
        FloatPoint pt = new FloatPoint();

        switch (s.getRotation()) {
            case 0:
                pt = new FloatPoint(s.getCurrentPosition().getX(),
                        s.getCurrentPosition().getY() + width);
                break;
            case 90:
                pt = new FloatPoint(s.getCurrentPosition().getX(),
                        s.getCurrentPosition().getY() + width - dy - dz);
                break;
            case 180:
                pt = new FloatPoint(s.getCurrentPosition().getX(),
                        s.getCurrentPosition().getY() + width);
                break;
            case 270:
                pt = new FloatPoint(s.getCurrentPosition().getX(),
                        s.getCurrentPosition().getY() + width);
                break;
        }

        return pt;
    }

    /**
     * Each of the four rotations returns a new point equal to the current position, whatever
     * width, dy and dz are; any other rotation returns a copy of FloatPoint.Empty.
     */
    public static FloatPoint computeCursorSimple(ImageSource s, float width, float dy, float dz) {
        FloatPoint pt = FloatPoint.Empty.copy();

        switch (s.getRotation()) {
            case 0:
                pt = new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY());
                break;
            case 90:
                pt = new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY());
                break;
            case 180:
                pt = new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY());
                break;
            case 270:
                pt = new FloatPoint(s.getCurrentPosition().getX(), s.getCurrentPosition().getY());
                break;
        }

        return pt;
    }

    public static RectangleF2 newRect(float x, float y, float width, float height) {
        return new RectangleF2(x, y, width, height);
    }

    /**
     * The area height for 0 and 180, otherwise the width; getSecondaryExtent returns the other
     * one.
     */
    public static float getPrimaryExtent(ImageSource s) {
        return (s.getRotation() == 0 || s.getRotation() == 180)
                ? s.getArea().getHeightValue()
                : s.getArea().getWidthValue();
    }

    public static float getSecondaryExtent(ImageSource s) {
        return (s.getRotation() == 0 || s.getRotation() == 180)
                ? s.getArea().getWidthValue()
                : s.getArea().getHeightValue();
    }

    /**
     * In mode 0 the sign and the extent depend on rotation; for example at rotation 0 an area
     * height of 792 and offset x 100 give 692. In any other mode, a full area subtracts offset y
     * from the secondary extent, and otherwise offset x from the primary extent.
     */
    public static float computeDeltaX(ImageSource s, ImageCodecState c) {
        if (c.getMode() == 0) {
            switch (s.getRotation()) {
                case 90:  return getSecondaryExtent(s) - c.getOffset().getX();
                case 180: return c.getOffset().getX() - getPrimaryExtent(s);
                case 270: return c.getOffset().getX() - getSecondaryExtent(s);
                default:  return getPrimaryExtent(s) - c.getOffset().getX();
            }
        } else if (s.getArea().isFull()) {
            return getSecondaryExtent(s) - c.getOffset().getY();
        } else {
            return getPrimaryExtent(s) - c.getOffset().getX();
        }
    }

    /**
     * Mirror of computeDeltaX with the two extents and the x and y offsets swapped.
     */
    public static float computeDeltaY(ImageSource s, ImageCodecState c) {
        if (c.getMode() == 0) {
            switch (s.getRotation()) {
                case 90:  return getPrimaryExtent(s) - c.getOffset().getY();
                case 180: return c.getOffset().getY() - getSecondaryExtent(s);
                case 270: return c.getOffset().getY() - getPrimaryExtent(s);
                default:  return getSecondaryExtent(s) - c.getOffset().getY();
            }
        } else if (s.getArea().isFull()) {
            return getPrimaryExtent(s) - c.getOffset().getX();
        } else {
            return getSecondaryExtent(s) - c.getOffset().getY();
        }
    }

    /**
     * Takes both x values first and then both y values, unlike angleBetween; (0, 3, 0, 4) gives 5.
     */
    public static float distanceBetween(float x1, float x2, float y1, float y2) {
        return length(x2 - x1, y2 - y1);
    }

    /**
     * Each square is cast to float before the sum; 3 and 4 give 5.
     */
    public static float length(float dx, float dy) {
        return (float) MathUtils.sqrt(
                (float) MathUtils.pow(dx, 2.0) + (float) MathUtils.pow(dy, 2.0));
    }

    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return angleOf(x2 - x1, y2 - y1);
    }

    /**
     * Uses atan of dy/dx, so the quadrant is lost: (1, 1) and (-1, -1) both give 45. The degrees
     * are rounded to a whole number, and dx 0 with dy positive gives 90.
     */
    public static float angleOf(float dx, float dy) {
        return TypeConverter.toInt32(MathUtils.round(
                (float) MathUtils.atan(dy / dx) * 180.0f / 3.1415927f));
    }

    /**
     * Goes through sinDegrees, so multiples of 180 give exactly 0; 30 degrees at radius 10 gives
     * about 5.
     */
    public static float projectSin(float angle, float radius) {
        return radius * (float) sinDegrees(angle);
    }

    /**
     * Calls tan directly, without the exact-zero handling of the sine and cosine helpers.
     */
    public static float projectTan(float angle, float radius) {
        return radius * (float) MathUtils.tan(angle * 3.1415927f / 180.0f);
    }

    public static float projectCos(float angle, float radius) {
        return radius * (float) cosDegrees(angle);
    }

    /**
     * At 0 degrees tan is 0, so a nonzero radius gives an infinite float.
     */
    public static float projectCot(float angle, float radius) {
        return radius / (float) MathUtils.tan(angle * 3.1415927f / 180.0f);
    }

    /**
     * The multiplier is scale × factor / 100 when byFactor is set, otherwise scale converted from
     * mm to points. Each entry is multiplied by it, then divided by 100 and by divisor. With
     * byFactor, scale 50 and factor 10, the multiplier is 5, so 200 becomes 10.
     */
    public static float[] scaleArray(float[] values, float scale, boolean byFactor,
                                      float factor, float divisor) {
        float[] result = new float[values.length];
        float multiplier = byFactor ? (scale * factor) / 100.0f : mmToPoints(scale);

        for (int i = 0; i < values.length; i++) {
            result[i] = (values[i] * multiplier) / 100.0f / divisor;
        }

        return result;
    }

    /**
     * Null gives null. Zero entries become 1 instead of being divided, so [0, 6] with divisor 3
     * gives [1, 2].
     */
    public static float[] normalizeArray(float[] values, float divisor) {
        if (values != null) {
            float[] result = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                if (values[i] == 0.0f) {
                    result[i] = 1.0f;
                } else {
                    result[i] = values[i] / divisor;
                }
            }
            return result;
        }
        return null;
    }

    /**
     * 50 percent of a distance of 10 gives 5.
     */
    public static float percentOfDistance(FloatPoint p1, FloatPoint p2, float percent) {
        return percent * distanceBetweenPoints(p1.copy(), p2.copy()) / 100.0f;
    }

    /**
     * Squares and sums in double and casts only the root, unlike length.
     */
    public static float distanceBetweenPoints(FloatPoint p1, FloatPoint p2) {
        return (float) MathUtils.sqrt(
                MathUtils.pow(p2.getX() - p1.getX(), 2.0)
                + MathUtils.pow(p2.getY() - p1.getY(), 2.0));
    }

    /**
     * Returns exactly 0 at 90, 270, -90 and other odd multiples of 90, where the radian cosine
     * would leave a tiny nonzero value.
     */
    public static double cosDegrees(float angle) {
        if (angle != 0.0f && ((angle + 90.0f) % 180.0f) == 0.0f) {
            return 0.0;
        }
        return MathUtils.cos((double) angle * Math.PI / 180.0);
    }

    /**
     * Returns exactly 0 at 0, 180, -180 and other multiples of 180; a negative multiple gives
     * -0.0, which compares equal to 0.
     */
    public static double sinDegrees(float angle) {
        if (angle % 180.0f == 0.0f) {
            return 0.0;
        }
        return MathUtils.sin((double) angle * Math.PI / 180.0);
    }
}
