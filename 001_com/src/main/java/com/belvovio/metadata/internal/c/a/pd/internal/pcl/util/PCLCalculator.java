/*
 * Converts between the measurement units used for PCL page layout (points, centimetres,
 * millimetres, inch fractions, character cells and lines) and moves a text cursor over a page
 * whose content may be rotated by 0, 90, 180 or 270 degrees. The positioning methods read and
 * write the shared mutable state of a PageStateHolder: its anchor, box, text origin, page offset
 * and current position. Every method that moves the position first saves a copy of it through
 * savePosition. Along a line, one cell is toFontWidth of the raw font width; across lines, one
 * step is toLineHeight of the line spacing; each rotation maps these two directions onto different
 * axes and signs. Band tests build a small rectangle at the edge of a run and check whether the
 * current position lies inside it. The trigonometric helpers take angles in degrees, and two
 * static scale factors are set once at class load from the screen resolution.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.core.api.pd.internal.graphics.Canvas2;
import com.belvovio.metadata.internal.core.api.pd.internal.page.Pcl6RasterBase;
import com.belvovio.metadata.internal.core.api.pd.internal.page.Pcl6PageState;
import com.belvovio.metadata.internal.core.api.pd.internal.page.Pcl6Object;
import com.belvovio.metadata.internal.core.api.pd.internal.page.PageStateHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.page.MeasureUnit;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * All fields and methods are static, so the two non-final fields are shared by every caller in the
 * process.
 */
public final class PCLCalculator {

    /**
     * Tolerance that canFitRaster allows for a sideways raster overflowing the right edge; the
     * upright case uses a literal 0.01 instead.
     */
    public static final float EPSILON = 1.0E-5F;
    /**
     * Numerator of convertResolution and reciprocalPclResolution, and the base of the grid step in
     * snapToGrid.
     */
    public static final float PCL_RESOLUTION = 120.0F;
    public static final float CELL_DOTS = 48.0F;
    public static final float POINTS_PER_INCH = 72.0F;
    public static final float DEFAULT_POINTS_PER_INCH = 72.0F;
    public static final int SCREEN_DPI_DEFAULT = 96;
    /**
     * Equals 72 divided by 2.54; mmToPoints and tenthMmToPoints divide it by 10 and 100.
     */
    public static final float POINTS_PER_CM = 28.346457F;
    public static final float PCL_UNIT_SCALE = 0.24F;
    public static final float FONT_WIDTH_FACTOR = 0.6F;
    public static final float LINE_HEIGHT_FACTOR = 1.5F;
    public static final float DEFAULT_MARGIN = 36.0F;
    public static final float EM_UNITS = 2048.0F;
    public static final float PROPORTION_BASE = 400.0F;
    public static final float CELL_SCALE = 40.0F;
    public static final float CHAR_SPACING_FACTOR = 0.070866145F;
    public static final float CHAR_WIDTH_FACTOR = 14.111111F;
    /**
     * Ratio of 72 to the screen's dots per inch, assigned in the static initializer; it is 0.75
     * when no display is available. It is public and writable, so an assignment from anywhere
     * changes it for all users.
     */
    public static float pixelScale;
    /**
     * Computed from pixelScale only in the static initializer, so it reflects the pixelScale value
     * set there.
     */
    public static float pclScale;
    public static final float FONT_SCALE = 0.72F;

    public static float inchesToPoints(float value) {
        return value * POINTS_PER_INCH;
    }

    public static float cmToPoints(float value) {
        return value * POINTS_PER_CM;
    }

    public static float mmToPoints(float value) {
        return value * POINTS_PER_CM / 10.0F;
    }

    public static float tenthMmToPoints(float value) {
        return value * POINTS_PER_CM / 100.0F;
    }

    /**
     * Inverse of mmToPoints, since 2.8346457 is POINTS_PER_CM divided by 10; for example 28.346457
     * points gives 10.
     */
    public static float pointsToMm(float value) {
        return value / 2.8346457F;
    }

    /**
     * Only the two metric units are converted, and every other unit comes back unchanged as
     * points. A null unit makes the enum switch throw NullPointerException.
     */
    public static float toPoints(float value, MeasureUnit unit) {
        switch (unit) {
            case MILLIMETER:
                return mmToPoints(value);
            case TENTH_OF_MILLIMETER:
                return tenthMmToPoints(value);
            default:
                return value;
        }
    }

    /**
     * Divides 72 by the value, so 12 gives 6; a value of zero gives positive infinity under float
     * division.
     */
    public static float pointSizeOf(float value) {
        return POINTS_PER_INCH / value;
    }

    /**
     * Uses the same factor as PCL_UNIT_SCALE, written as a literal; fromPclUnits below divides by
     * it and so undoes this.
     */
    public static float toPclUnits(float value) {
        return value * 0.24F;
    }

    public static float fromPclUnits(float value) {
        return value / 0.24F;
    }

    /**
     * The division is done in float because value is a float; for example value 3 with divisor 4
     * gives 72 * 0.75 = 54.
     */
    public static float scaleToPoints(float value, int divisor) {
        return POINTS_PER_INCH * (value / divisor);
    }

    public static float toFontWidth(float value) {
        return value * 0.6F;
    }

    /**
     * 1.6666666 is about 1 / 0.6, so this undoes toFontWidth up to float rounding; 6 gives about
     * 10.
     */
    public static float fromFontWidth(float value) {
        return value * 1.6666666F;
    }

    /**
     * For example value 72 at resolution 1 gives 120 * 72 / 72 = 120, and at resolution 2 it gives
     * 60.
     */
    public static float convertResolution(float value, float resolution) {
        return PCL_RESOLUTION * value / (POINTS_PER_INCH * resolution);
    }

    public static float toLineHeight(float value) {
        return value * 1.5F;
    }

    public static float fromLineHeight(float value) {
        return value / 1.5F;
    }

    /**
     * Multiplies by one line height of the given spacing; for example value 3 with factor 12 gives
     * 3 * 18 = 54.
     */
    public static float scaleByLineHeight(float value, float factor) {
        return value * toLineHeight(factor);
    }

    public static float scaleByFontWidth(float value, float factor) {
        return value * toFontWidth(factor);
    }

    /**
     * Used by computeCellCount to turn a distance into a line count; for example value 144 with
     * factor 6 gives 48 * 144 / 432 = 16.
     */
    public static float convertFromDots(float value, float italicFactor) {
        return 48.0F * value / (POINTS_PER_INCH * italicFactor);
    }

    /**
     * The int argument is promoted to float, so zero gives infinity instead of throwing.
     */
    public static float cellSizeFor(int value) {
        return 48.0F / value;
    }

    public static float fromTenths(float value) {
        return value / 10.0F;
    }

    /**
     * The factor here and the one in toCharSpacing multiply to about 1, so each method undoes the
     * other.
     */
    public static float fromCharSpacing(float value) {
        return value * 0.070866145F;
    }

    public static float toCharSpacing(float value) {
        return value * 14.111111F;
    }

    public static float inverseTenths(float value) {
        return 10.0F / value;
    }

    public static float reciprocalResolution(float value) {
        return POINTS_PER_INCH / value;
    }

    /**
     * This and pointsPerCell compute the same quotient as reciprocalResolution but take an int;
     * for example 300 gives 0.24.
     */
    public static float pointsPerDot(int value) {
        return POINTS_PER_INCH / value;
    }

    public static float pointsPerCell(int value) {
        return POINTS_PER_INCH / value;
    }

    public static float fromEmUnits(int value, float factor) {
        return factor / 2048.0F;
    }

    public static float reciprocalPclResolution(float value) {
        return PCL_RESOLUTION / value;
    }

    /**
     * For example 12 gives 100 and 6 gives 50.
     */
    public static float fromPitch(float value) {
        return 100.0F * value / 12.0F;
    }

    /**
     * Rounds to the nearest multiple of 120 / divisor, and an exact half-step rounds down. With
     * divisor 10 the step is 12: 17 leaves 5 and snaps to 12, while 19 leaves 7 and snaps up to
     * 24. A negative value gives a negative or zero remainder, so it is moved toward zero.
     */
    public static float snapToGrid(float value, int divisor) {
        float step = PCL_RESOLUTION / divisor;
        float delta = value % step;
        return delta > step / 2.0F ? value + (step - delta) : value - delta;
    }

    /**
     * Converts from font-width units with fromFontWidth before snapping; the second argument
     * becomes the grid divisor.
     */
    public static float snapToGridUnits(float value, int lineHeight) {
        return snapToGrid(fromFontWidth(value), lineHeight);
    }

    public static float scaleTo400(float value) {
        return value * 400.0F;
    }

    public static float scaleTo40(float value) {
        return value * 40.0F;
    }

    /**
     * Falls back to 96 dpi when headless, giving 96 / 72, about 1.333. Both headless checks must
     * fail before Toolkit is queried, because asking a headless environment for the screen
     * resolution throws HeadlessException.
     */
    public static float getScreenScale() {
        int dpi = 96;
        if (!GraphicsEnvironment.isHeadless() && !GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
            dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        }
        return (float) dpi / 72.0F;
    }

    /**
     * For rotations above 90 (180 and 270), the anchor's x also includes the box end count, so the
     * anchor sits at the far end of the box instead of at the current character.
     */
    public static void setCellX(PageStateHolder page) {
        if (page.getRotation() > 90) {
            // For example left margin 36, char count 10, box end 70 and raw font width 10 give 36
            // + 80 * 6 = 516.
            page.getAnchor().x = page.getLeftMargin() + (page.getCharCount() + page.getBoxEnd()) * toFontWidth(page.getRawFontWidth());
        } else {
            page.getAnchor().x = page.getLeftMargin() + page.getCharCount() * toFontWidth(page.getRawFontWidth());
        }
    }

    /**
     * For rotations 90 and 180, y is measured upward from the page's usable bottom edge; for 0,
     * 270 and any other value, it is measured downward from the top margin.
     */
    public static void setCellY(PageStateHolder page) {
        if (page.getRotation() != 0 && page.getRotation() != 270) {
            page.getAnchor().y = page.getPageModel().getHeight() - page.getPageModel().getBottom() - page.getLineIndex() * toLineHeight(page.getLineSpacing());
        } else {
            page.getAnchor().y = page.getTopMargin() + page.getLineIndex() * toLineHeight(page.getLineSpacing());
        }
    }

    /**
     * For rotations other than 0 and 180, the width spans across lines from the current line to
     * the top margin. When upright, it is the remaining cells times the character width; for
     * example box end 80, char count 10 and raw font width 10 give 70 * 6 = 420.
     */
    public static void setCellWidth(PageStateHolder page) {
        if (page.getRotation() != 0 && page.getRotation() != 180) {
            page.getBox().width = page.getPageModel().getTop() - page.getLineIndex() * toLineHeight(page.getLineSpacing()) - page.getTopMargin();
        } else {
            page.getBox().width = (page.getBoxEnd() - page.getCharCount()) * toFontWidth(page.getRawFontWidth());
        }
    }

    /**
     * Swaps the two measurements used by setCellWidth. For upright pages the height is the page
     * model's top minus the lines already used, with no margin subtracted.
     */
    public static void setCellHeight(PageStateHolder page) {
        if (page.getRotation() != 0 && page.getRotation() != 180) {
            page.getBox().height = (page.getBoxEnd() - page.getCharCount()) * toFontWidth(page.getRawFontWidth());
        } else {
            page.getBox().height = page.getPageModel().getTop() - page.getLineIndex() * toLineHeight(page.getLineSpacing());
        }
    }

    /**
     * Returns the number of remaining lines or cells, rounded to the nearest whole number.
     */
    public static int computeCellCount(PageStateHolder page, Pcl6Object object) {
        int count;
        if (page.getRotation() != 0 && page.getRotation() != 180) {
            // Sideways pages count how many line heights fit in the remaining along-line width;
            // for example 60 cells at raw width 10 is 360 points, divided by a line height of 18
            // gives 20.
            count = Math.round((page.getBoxEnd() - page.getCharCount()) * toFontWidth(page.getRawFontWidth()) / toLineHeight(page.getLineSpacing()));
        } else {
            // Subtracts 36, the DEFAULT_MARGIN value, from the object's top before converting; top
            // 180 with line spacing 6 gives 16 lines, minus the current line index.
            count = Math.round(convertFromDots(object.getTop() - 36.0F, page.getLineSpacing())) - page.getLineIndex();
        }
        return count;
    }

    /**
     * Sets the page offset from the margins for each of the four rotations; any other rotation
     * leaves the offset unchanged.
     */
    public static void applyRotationOffset(PageStateHolder page, Pcl6Object object) {
        switch (page.getRotation()) {
            case 0:
                page.setPageOffset(page.getTopMargin() + (page.getLineIndex() + page.getLineOffsetUnits()) * toLineHeight(page.getLineSpacing()));
                break;
            case 90:
                page.setPageOffset(page.getLeftMargin() + page.getCharCount() * toFontWidth(page.getRawFontWidth()) + page.getLineOffsetUnits() * toLineHeight(page.getLineSpacing()));
                break;
            case 180:
                page.setPageOffset(page.getTopMargin() + page.getLineIndex() * toLineHeight(page.getLineSpacing()));
                break;
            case 270:
                page.setPageOffset(page.getLeftMargin() + page.getCharCount() * toLineHeight(page.getLineSpacing()));
        }

    }

    /**
     * Sideways rotations move the origin three quarters of a line height away from the anchor:
     * plus for 90, minus for 270. Upright pages copy the anchor's x. A rotation outside the four
     * values falls into the sideways branch and leaves x unchanged.
     */
    public static void setTextOriginX(PageStateHolder page) {
        if (page.getRotation() != 0 && page.getRotation() != 180) {
            if (page.getRotation() == 90) {
                page.getTextOrigin().x = page.getAnchor().x + 0.75F * toLineHeight(page.getLineSpacing());
            } else if (page.getRotation() == 270) {
                page.getTextOrigin().x = page.getAnchor().x - 0.75F * toLineHeight(page.getLineSpacing());
            }
        } else {
            page.getTextOrigin().x = page.getAnchor().x;
        }

    }

    /**
     * Moves y three quarters of a line height down for 0 and up for 180, and copies the anchor's y
     * for 90 and 270. For example line spacing 8 gives a line height of 12 and an offset of 9.
     * Other rotations leave y unchanged.
     */
    public static void setTextOriginY(PageStateHolder page) {
        if (page.getRotation() == 0) {
            page.getTextOrigin().y = page.getAnchor().y + 0.75F * toLineHeight(page.getLineSpacing());
        } else if (page.getRotation() != 90 && page.getRotation() != 270) {
            if (page.getRotation() == 180) {
                page.getTextOrigin().y = page.getAnchor().y - 0.75F * toLineHeight(page.getLineSpacing());
            }
        } else {
            page.getTextOrigin().y = page.getAnchor().y;
        }

    }

    /**
     * Checks the current position against the page limit along the axis that lines advance on. For
     * 0 and 90 the position must not exceed the limit; for 180 and 270 it must not fall below it.
     * Other rotations always pass.
     */
    public static boolean isWithinPageLimit(PageStateHolder page) {
        boolean valid = true;
        switch (page.getRotation()) {
            case 0:
                if (page.getPosition().y > page.getPageLimit()) {
                    valid = false;
                }
                break;
            case 90:
                if (page.getPosition().x > page.getPageLimit()) {
                    valid = false;
                }
                break;
            case 180:
                if (page.getPosition().y < page.getPageLimit()) {
                    valid = false;
                }
                break;
            case 270:
                if (page.getPosition().x < page.getPageLimit()) {
                    valid = false;
                }
        }

        return valid;
    }

    /**
     * Raster mode 0, or mode 3 while the page model is disabled, checks the raster's scaled
     * character height with a small tolerance. Every other mode checks the scaled character width
     * with no tolerance.
     */
    public static boolean canFitRaster(Pcl6RasterBase raster, PageStateHolder page) {
        boolean valid = true;
        if (raster.getRasterMode() != 0 && (raster.getRasterMode() != 3 || page.getPageModel().isEnabled())) {
            // Rotations other than 0 and 180 test x against the page width minus the right inset;
            // upright pages test y against the height minus the bottom inset.
            if (page.getRotation() != 0 && page.getRotation() != 180) {
                if (page.getPosition().x + raster.getCharWidth() * raster.getCharScale() > page.getPageModel().getWidth() - page.getPageModel().getRight()) {
                    valid = false;
                }
            } else if (page.getPosition().y + raster.getCharWidth() * raster.getCharScale() > page.getPageModel().getHeight() - page.getPageModel().getBottom()) {
                valid = false;
            }
        } else if (page.getRotation() != 0 && page.getRotation() != 180) {
            if (page.getPosition().x + raster.getCharHeight() * raster.getCharScale() - (page.getPageModel().getWidth() - page.getPageModel().getRight()) > EPSILON) {
                valid = false;
            }
        } else if (page.getPosition().y + raster.getCharHeight() * raster.getCharScale() - (page.getPageModel().getHeight() - page.getPageModel().getBottom()) > 0.01F) {
            valid = false;
        }

        return valid;
    }

    /**
     * A text block that stays inside the usable area passes at once.
     */
    public static boolean fitsText(Canvas2 text, PageStateHolder page) {
        boolean valid = true;
        if (text.getPosition().y + text.getTextHeight() > page.getPageModel().getHeight() - page.getPageModel().getBottom()
                || text.getPosition().x + text.getTextWidth() > page.getPageModel().getWidth() - page.getPageModel().getRight()) {
            // An overflowing block still passes if its right edge fits the full page width. The
            // vertical fallback compares the text's height alone against the full page height, not
            // its y plus its height.
            valid = text.getTextHeight() <= page.getPageModel().getHeight() && text.getPosition().x + text.getTextWidth() <= page.getPageModel().getWidth();
        }

        return valid;
    }

    /**
     * Starts a new line offset by delta: moves the across-line coordinate by delta and resets the
     * along-line coordinate to the anchor. The direction of delta depends on rotation, for example
     * +y at 0 and -x at 270.
     */
    public static void advanceBy(PageStateHolder page, float delta) {
        // The position is cloned so that the saved point is not changed by the assignments below.
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().y += delta;
                page.getPosition().x = page.getAnchor().x;
                break;
            case 90:
                page.getPosition().x += delta;
                page.getPosition().y = page.getAnchor().y;
                break;
            case 180:
                page.getPosition().y -= delta;
                page.getPosition().x = page.getAnchor().x;
                break;
            case 270:
                page.getPosition().x -= delta;
                page.getPosition().y = page.getAnchor().y;
        }

    }

    /**
     * Returns true when the distance already travelled from the anchor along the line, plus the
     * rectangle's width, does not exceed the box width. Any rotation other than the four values
     * returns false.
     */
    public static boolean fitsWithin(PageStateHolder page, Rectangle2D rect) {
        boolean valid = false;
        switch (page.getRotation()) {
            case 0:
                if (page.getPosition().x - page.getAnchor().x + (float) rect.getWidth() <= page.getBox().getWidth()) {
                    valid = true;
                }
                break;
            case 90:
                if (page.getAnchor().y - page.getPosition().y + (float) rect.getWidth() <= page.getBox().width) {
                    valid = true;
                }
                break;
            case 180:
                if (page.getAnchor().x - page.getPosition().x + (float) rect.getWidth() <= page.getBox().getWidth()) {
                    valid = true;
                }
                break;
            case 270:
                if (page.getPosition().y - page.getAnchor().y + (float) rect.getWidth() <= page.getBox().getWidth()) {
                    valid = true;
                }
        }

        return valid;
    }

    /**
     * Moves only the across-line coordinate by delta, with the same axes and signs as advanceBy
     * but without resetting to the anchor.
     */
    public static void shiftPosition(PageStateHolder page, float delta) {
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().y += delta;
                break;
            case 90:
                page.getPosition().x += delta;
                break;
            case 180:
                page.getPosition().y -= delta;
                break;
            case 270:
                page.getPosition().x -= delta;
        }

    }

    /**
     * Returns the along-line coordinate to the anchor, like a carriage return, and leaves the line
     * position alone.
     */
    public static void resetAxis(PageStateHolder page) {
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().x = page.getAnchor().x;
                break;
            case 90:
                page.getPosition().y = page.getAnchor().y;
                break;
            case 180:
                page.getPosition().x = page.getAnchor().x;
                break;
            case 270:
                page.getPosition().y = page.getAnchor().y;
        }

    }

    /**
     * Steps forward charCount cells along the line. Upright pages step by the character width;
     * sideways pages step by the line height per cell, downward at 90 and upward at 270.
     */
    public static void advanceCells(PageStateHolder page, int charCount) {
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().x += charCount * toFontWidth(page.getRawFontWidth());
                break;
            case 90:
                page.getPosition().y -= charCount * toLineHeight(page.getLineSpacing());
                break;
            case 180:
                page.getPosition().x -= charCount * toFontWidth(page.getRawFontWidth());
                break;
            case 270:
                page.getPosition().y += charCount * toLineHeight(page.getLineSpacing());
        }

    }

    /**
     * Exactly undoes advanceCells with a count of 1 for each of the four rotations.
     */
    public static void retreatCell(PageStateHolder page) {
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().x -= toFontWidth(page.getRawFontWidth());
                break;
            case 90:
                page.getPosition().y += toLineHeight(page.getLineSpacing());
                break;
            case 180:
                page.getPosition().x += toFontWidth(page.getRawFontWidth());
                break;
            case 270:
                page.getPosition().y -= toLineHeight(page.getLineSpacing());
        }

    }

    /**
     * Moves along the line with the same axes and signs as advanceCells, but by an arbitrary
     * distance.
     */
    public static void moveAlongLine(PageStateHolder page, float delta) {
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().x += delta;
                break;
            case 90:
                page.getPosition().y -= delta;
                break;
            case 180:
                page.getPosition().x -= delta;
                break;
            case 270:
                page.getPosition().y += delta;
        }

    }

    /**
     * Places the along-line coordinate at a page edge plus delta: from the right inset at 0, up
     * from the usable bottom at 90, in from the right at 180, and at delta itself at 270.
     */
    public static void moveToEdge(PageStateHolder page, float delta) {
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().x = page.getPageModel().getRight() + delta;
                break;
            case 90:
                page.getPosition().y = page.getPageModel().getHeight() - page.getPageModel().getBottom() - delta;
                break;
            case 180:
                page.getPosition().x = page.getPageModel().getWidth() - page.getPageModel().getRight() - delta;
                break;
            case 270:
                page.getPosition().y = delta;
        }

    }

    /**
     * Performs the same movement as shiftPosition, including the save.
     */
    public static void shiftAcross(PageStateHolder page, float delta) {
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().y += delta;
                break;
            case 90:
                page.getPosition().x += delta;
                break;
            case 180:
                page.getPosition().y -= delta;
                break;
            case 270:
                page.getPosition().x -= delta;
        }

    }

    /**
     * Puts the across-line coordinate at the current line plus delta, measured from the page
     * model's bottom at 0 and from the page height at 180. The sideways cases use the right inset
     * and margins instead of the line index.
     */
    public static void setLineOffset(PageStateHolder page, float delta) {
        page.savePosition((Point2D.Float) page.getPosition().clone());
        switch (page.getRotation()) {
            case 0:
                page.getPosition().y = page.getPageModel().getBottom() + page.getLineIndex() * toLineHeight(page.getLineSpacing()) + delta;
                break;
            case 90:
                page.getPosition().x = page.getPageModel().getRight() + delta;
                break;
            case 180:
                page.getPosition().y = page.getPageModel().getHeight() - page.getLineIndex() * toLineHeight(page.getLineSpacing()) - delta;
                break;
            case 270:
                page.getPosition().x = page.getPageModel().getWidth() - (page.getPageModel().getRight() + (page.getPageModel().getRight() - page.getLeftMargin())) - delta;
        }

    }

    /**
     * Offsets the state's position in a frame turned 90 degrees past the matrix angle. Both
     * offsets are scaled by the state scale times the matrix's per-axis scale. At angle 0, cos 90
     * is effectively zero and sin 90 is 1, so offset moves x by offset * scaleX and delta moves y
     * by delta * scaleY.
     */
    public static Point2D.Float offsetPoint(Pcl6PageState state, PclRenderContext context, float offset, float delta) {
        Point2D.Float offsetPoint = null;
        Point2D.Float point = state.getPosition();
        float rotationX = context.getMatrix().getAngle();
        float offsetX = state.getScale() * context.getMatrix().getScaleX();
        float offsetY = state.getScale() * context.getMatrix().getScaleY();
        float y = point.y + cosOffset(rotationX + 90.0F, offset * offsetX) + sinOffset(rotationX + 90.0F, delta * offsetY);
        float x = point.x + sinOffset(rotationX + 90.0F, offset * offsetX) + cosOffset(rotationX + 90.0F, delta * offsetY);
        offsetPoint = new Point2D.Float(x, y);
        return offsetPoint;
    }

    /**
     * Builds a thin band, 2 * startLimit wide, centred on the run's edge, and tests whether the
     * current position falls inside it. Rectangle2D.contains includes the left and top edges but
     * not the right and bottom edges.
     */
    public static boolean isInsideStartBand(PageStateHolder page, Rectangle2D.Float rect, Point2D.Float point, float fontWidth, float tileHeight) {
        boolean valid = false;
        Rectangle2D.Float startRect = null;
        // The rectangle is cloned so that the caller's rectangle is not changed when the band's
        // fields are overwritten.
        startRect = (Rectangle2D.Float) rect.clone();
        float paddedHeight = tileHeight + 1.0F;
        // For example raw font width 10 gives a character width of 6, a half-band of 0.6 and a
        // band 1.2 wide.
        float startLimit = 0.1F * toFontWidth(page.getRawFontWidth());
        float range = (float) fontWidth + 0.5F;
        switch (page.getRotation()) {
            case 0:
                startRect.x = point.x + rect.width - startLimit;
                startRect.y = point.y;
                startRect.width = 2.0F * startLimit;
                startRect.height = range;
                break;
            case 90:
                startRect.x = point.x;
                startRect.y = point.y - (float) startLimit;
                startRect.width = range;
                startRect.height = 2.0F * startLimit;
                break;
            case 180:
                startRect.x = point.x - startLimit;
                startRect.y = point.y;
                startRect.width = 2.0F * startLimit;
                startRect.height = range;
                break;
            case 270:
                startRect.x = point.x;
                // Uses the integer enclosing width from getBounds, which rounds outward, instead
                // of the float width.
                startRect.y = point.y + rect.getBounds().width - startLimit;
                startRect.width = range;
                startRect.height = 2.0F * startLimit;
        }

        if (startRect.contains(page.getPosition())) {
            valid = true;
        }

        return valid;
    }

    /**
     * Same band layout as isInsideStartBand, but the half-width is a tenth of depth instead of a
     * tenth of the character width.
     */
    public static boolean isInsideBand(PageStateHolder page, int bandScale, Rectangle2D.Float rect, Point2D.Float point, float fontWidth, float tileHeight, float depth) {
        boolean valid = false;
        Rectangle2D.Float brect = null;
        brect = (Rectangle2D.Float) rect.clone();
        float paddedHeight = tileHeight + 1.0F;
        float bandLimit = 0.1F * depth;
        float range = (float) fontWidth + 0.5F;
        switch (page.getRotation()) {
            case 0:
                brect.x = point.x + rect.width - bandLimit;
                brect.y = point.y;
                brect.width = 2.0F * bandLimit;
                brect.height = range;
                break;
            case 90:
                brect.x = point.x;
                brect.y = point.y - bandLimit;
                brect.width = range;
                brect.height = 2.0F * bandLimit;
                break;
            case 180:
                brect.x = point.x - bandLimit;
                brect.y = point.y;
                brect.width = 2.0F * bandLimit;
                brect.height = range;
                break;
            case 270:
                brect.x = point.x;
                brect.y = point.y + rect.getBounds().width - bandLimit;
                brect.width = range;
                brect.height = 2.0F * bandLimit;
        }

        if (brect.contains(page.getPosition())) {
            valid = true;
        }

        return valid;
    }

    /**
     * The band is fontWidth + 1 deep, not + 0.5. At 90 and 180 it sits a full rect width back from
     * the point, so it marks the far end of a run whose origin is the point.
     */
    public static boolean isInsideEndBand(PageStateHolder page, Rectangle2D.Float rect, Point2D.Float point, float fontWidth, float tileHeight) {
        boolean valid = false;
        Rectangle2D.Float endRect = null;
        endRect = (Rectangle2D.Float) rect.clone();
        float paddedHeight = tileHeight + 1.0F;
        float endLimit = 0.1F * toFontWidth(page.getRawFontWidth());
        float range = (float) fontWidth + 1.0F;
        switch (page.getRotation()) {
            case 0:
                endRect.x = point.x + rect.width - endLimit;
                endRect.y = point.y;
                endRect.width = 2.0F * endLimit;
                endRect.height = range;
                break;
            case 90:
                endRect.x = point.x;
                endRect.y = point.y - rect.width - endLimit;
                endRect.width = range;
                endRect.height = 2.0F * endLimit;
                break;
            case 180:
                endRect.x = point.x - rect.width - endLimit;
                endRect.y = point.y;
                endRect.width = 2.0F * endLimit;
                endRect.height = range;
                break;
            case 270:
                endRect.x = point.x;
                endRect.y = point.y + rect.getBounds().width - endLimit;
                endRect.width = range;
                endRect.height = 2.0F * endLimit;
        }

        if (endRect.contains(page.getPosition())) {
            valid = true;
        }

        return valid;
    }

    /**
     * Same layout as isInsideEndBand, but the rotation comes from the argument instead of the
     * page, and the half-width is a tenth of depth.
     */
    public static boolean isInsideEndBandFor(PageStateHolder page, int rotation, Rectangle2D.Float rect, Point2D.Float point, float fontWidth, float tileHeight, float depth) {
        boolean valid = false;
        Rectangle2D.Float brect = null;
        brect = (Rectangle2D.Float) rect.clone();
        float bandLimit = 0.1F * depth;
        float paddedHeight = (float) tileHeight + 1.0F;
        float rectLimit = (float) fontWidth + 1.0F;
        switch (rotation) {
            case 0:
                brect.x = point.x + rect.width - bandLimit;
                brect.y = point.y;
                brect.width = 2.0F * bandLimit;
                brect.height = rectLimit;
                break;
            case 90:
                brect.x = point.x;
                brect.y = point.y - rect.width - bandLimit;
                brect.width = rectLimit;
                brect.height = 2.0F * bandLimit;
                break;
            case 180:
                brect.x = point.x - rect.width - bandLimit;
                brect.y = point.y;
                brect.width = 2.0F * bandLimit;
                brect.height = rectLimit;
                break;
            case 270:
                brect.x = point.x;
                brect.y = point.y + rect.getBounds().width - bandLimit;
                brect.width = rectLimit;
                brect.height = 2.0F * bandLimit;
        }

        if (brect.contains(page.getPosition())) {
            valid = true;
        }

        return valid;
    }

    /**
     * Returns a new point at the current position, shifted on y by lineIndex for 90, 180 and 270.
     * At 90 it is also pulled back by fontWidth and tileHeight. Any other rotation returns null.
     */
    public static Point2D.Float computeStartPoint(PageStateHolder page, float lineIndex, float fontWidth, float tileHeight) {
        Point2D.Float point = null;
        switch (page.getRotation()) {
            case 0:
                point = new Point2D.Float((float) page.getPosition().x, page.getPosition().y);
                break;
            case 90:
                point = new Point2D.Float((float) page.getPosition().x, page.getPosition().y + (float) lineIndex - fontWidth - tileHeight);
                break;
            case 180:
                point = new Point2D.Float((float) page.getPosition().x, page.getPosition().y + lineIndex);
                break;
            case 270:
                point = new Point2D.Float((float) page.getPosition().x, page.getPosition().y + lineIndex);
        }

        return point;
    }

    /**
     * Returns a new point equal to the current position for each of the four rotations, so later
     * changes to it do not affect the page. Any other rotation returns null.
     */
    public static Point2D.Float currentPointCopy(PageStateHolder page, float lineIndex, float fontWidth, float tileHeight) {
        Point2D.Float point = null;
        switch (page.getRotation()) {
            case 0:
                point = new Point2D.Float((float) page.getPosition().x, page.getPosition().y);
                break;
            case 90:
                point = new Point2D.Float((float) page.getPosition().x, page.getPosition().y);
                break;
            case 180:
                point = new Point2D.Float((float) page.getPosition().x, page.getPosition().y);
                break;
            case 270:
                point = new Point2D.Float((float) page.getPosition().x, page.getPosition().y);
        }

        return point;
    }

    public static Rectangle2D.Float createRect(float x, float y, float width, float height) {
        return new Rectangle2D.Float(x, y, width, height);
    }

    /**
     * Sideways rotations take the page model's top and upright ones take its left; columnExtent
     * returns the other value, so the two always differ.
     */
    public static float lineExtent(PageStateHolder page) {
        float result;
        if (page.getRotation() != 0 && page.getRotation() != 180) {
            result = page.getPageModel().getTop();
        } else {
            result = page.getPageModel().getLeft();
        }

        return result;
    }

    public static float columnExtent(PageStateHolder page) {
        float result;
        if (page.getRotation() != 0 && page.getRotation() != 180) {
            result = page.getPageModel().getLeft();
        } else {
            result = page.getPageModel().getTop();
        }

        return result;
    }

    /**
     * In raster mode 0 the sign and extent depend on rotation, and 0 or any unlisted rotation
     * falls to the default. Other modes use the raster's y offset against the column extent when
     * the page model is enabled, and otherwise match the mode-0 default.
     */
    public static float computeCharOffsetX(PageStateHolder page, Pcl6RasterBase raster) {
        float result;
        if (raster.getRasterMode() == 0) {
            switch (page.getRotation()) {
                case 90:
                    result = columnExtent(page) - (float) raster.getCharOffset().x;
                    break;
                case 180:
                    result = (float) raster.getCharOffset().x - lineExtent(page);
                    break;
                case 270:
                    result = (float) raster.getCharOffset().x - columnExtent(page);
                    break;
                default:
                    result = lineExtent(page) - (float) raster.getCharOffset().x;
            }
        } else if (page.getPageModel().isEnabled()) {
            result = columnExtent(page) - (float) raster.getCharOffset().y;
        } else {
            result = lineExtent(page) - (float) raster.getCharOffset().x;
        }

        return result;
    }

    /**
     * Mirror of computeCharOffsetX with the line and column extents and the x and y offsets
     * swapped in every branch.
     */
    public static float computeCharOffsetY(PageStateHolder page, Pcl6RasterBase raster) {
        float result;
        if (raster.getRasterMode() == 0) {
            switch (page.getRotation()) {
                case 90:
                    result = lineExtent(page) - (float) raster.getCharOffset().y;
                    break;
                case 180:
                    result = (float) raster.getCharOffset().y - columnExtent(page);
                    break;
                case 270:
                    result = (float) raster.getCharOffset().y - lineExtent(page);
                    break;
                default:
                    result = columnExtent(page) - (float) raster.getCharOffset().y;
            }
        } else if (page.getPageModel().isEnabled()) {
            result = lineExtent(page) - (float) raster.getCharOffset().x;
        } else {
            result = columnExtent(page) - (float) raster.getCharOffset().y;
        }

        return result;
    }

    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        return hypotenuse(x2 - x1, y2 - y1);
    }

    /**
     * Math.hypot avoids intermediate overflow when squaring large values, before the result is
     * narrowed to float.
     */
    public static float hypotenuse(float a, float b) {
        return (float) Math.hypot((double) a, (double) b);
    }

    public static float angleBetween(float x1, float y1, float x2, float y2) {
        return atanDegrees(x2 - x1, y2 - y1);
    }

    /**
     * Returns a whole number of degrees between -90 and 90. Plain atan ignores the quadrant, so
     * (1, 1) and (-1, -1) both give 45. When a is zero and b is not, the quotient is infinite and
     * the result is 90 or -90.
     */
    public static float atanDegrees(float a, float b) {
        float result = (float) (Math.atan((double) (b / a)) * 180.0D / 3.141592653589793D);
        return (float) Math.round(result);
    }

    /**
     * Angle a is in degrees and b is a length; for example a 30 and b 10 give 5.
     */
    public static float sinOffset(float a, float b) {
        float result = (float) ((double) b * Math.sin((double) a * 3.141592653589793D / 180.0D));
        return result;
    }

    public static float tanOffset(float a, float b) {
        float result = (float) ((double) b * Math.tan((double) a * 3.141592653589793D / 180.0D));
        return result;
    }

    public static float cosOffset(float a, float b) {
        float result = (float) ((double) b * Math.cos((double) a * 3.141592653589793D / 180.0D));
        return result;
    }

    /**
     * At 0 degrees the tangent is zero, so a non-zero b gives an infinite result.
     */
    public static float cotOffset(float a, float b) {
        float result = (float) ((double) b / Math.tan((double) a * 3.141592653589793D / 180.0D));
        return result;
    }

    /**
     * The column scale is a percentage of offset times value when proportional, and offset read as
     * millimetres otherwise. Each width is then taken as a percentage of that scale and divided by
     * scale. For example widths {50, 50}, proportional, offset 200, value 50 and scale 1 give a
     * scale of 100 and widths of 50 each.
     */
    public static float[] computeColumnWidths(float[] widths, float offset, boolean isProportional, float value, float scale) {
        float[] colWidths = new float[widths.length];
        float columnScale;
        if (isProportional) {
            columnScale = offset * value / 100.0F;
        } else {
            columnScale = mmToPoints(offset);
        }

        for (int i = 0; i < widths.length; ++i) {
            colWidths[i] = widths[i] * columnScale / 100.0F / scale;
        }

        return colWidths;
    }

    /**
     * A null array gives null. A zero weight becomes exactly 1 and is not divided by scale, while
     * every other weight is divided by scale.
     */
    public static float[] normalizeWidths(float[] weights, float scale) {
        float[] result;
        if (weights != null) {
            result = new float[weights.length];

            for (int i = 0; i < weights.length; ++i) {
                if (weights[i] == 0.0F) {
                    result[i] = 1.0F;
                } else {
                    result[i] = weights[i] / scale;
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * The distance is computed in double and then taken as a percentage by scale; a distance of 50
     * at scale 200 gives 100.
     */
    public static float scaledDistance(Point2D.Float p1, Point2D.Float p2, float scale) {
        float result = (float) ((double) scale * p1.distance(p2) / 100.0D);
        return result;
    }

    // Scale factors follow the screen resolution when a display is available.
    static {
        // Starts at 72 / 96 = 0.75, which makes pclScale 0.32. A display at 120 dpi would instead
        // give 0.6 and 0.4. The initializer runs once, when the class is loaded.
        pixelScale = 0.75F;
        pclScale = 0.24F / pixelScale;
        if (!GraphicsEnvironment.isHeadless() && !GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
            pixelScale = 72.0F / (float) Toolkit.getDefaultToolkit().getScreenResolution();
            pclScale = 0.24F / pixelScale;
        }

    }
}
