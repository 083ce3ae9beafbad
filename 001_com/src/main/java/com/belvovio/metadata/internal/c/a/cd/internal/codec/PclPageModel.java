/*
 * Character-grid layout state for an ImageSource built on a page model. It holds left and top
 * offsets taken from the model margins, a column range sized by line width, and a line range sized
 * by line height, and from these it derives origin, bounds, anchor, bottom and cursor. initialize
 * sets defaults and then resets horizontal margins, vertical margins and cursor in that order,
 * since each step reads what the previous one set. Most setters compare against the current value
 * and, on a change, call update, which recomputes text length and page limits and then runs the
 * horizontal and vertical layout through ArgumentValidator.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.commands.PageSetupCommand;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.helpers.ArgumentValidator;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.regions.Region;

public class PclPageModel implements ImageSource {
    /**
     * Applied by initialize, so every new or reinitialised layout starts at a line width of 12 and
     * a line height of 8.
     */
    public static final float DEFAULT_LINE_WIDTH = 12.0F;
    public static final float DEFAULT_LINE_HEIGHT = 8.0F;
    public static final int DEFAULT_RESOLUTION = 300;
    public static final int DEFAULT_OFFSET = 0;
    /**
     * Kept as an int; setResolution converts its float argument with TypeConverter.toInt32.
     */
    int resolution = 300;
    int pageIndex;
    IPclPageModel model;
    float leftOffset;
    float topOffset;
    /**
     * Stays null until getClipRegion first creates an empty region.
     */
    Region clipRegion;
    int fillStyle;
    float lineWidth;
    float lineHeight;
    int leftColumn;
    int rightColumn;
    int topLine;
    float bottom;
    int textLength;
    FloatPoint origin = new FloatPoint();
    RectangleF2 bounds = new RectangleF2();
    FloatPoint anchor = new FloatPoint();
    FloatPoint cursor = new FloatPoint();
    FloatPoint savedCursor = new FloatPoint();

    /**
     * Runs in the constructor before initialize; initialize does not touch pageIndex or
     * resolution.
     */
    private void initDefaults() {
        this.pageIndex = 0;
        this.resolution = 300;
    }

    @Override
    public float getResolution() {
        return this.resolution;
    }

    /**
     * The model is replaced by whatever model.scale returns for the float value, and the whole
     * layout is then recomputed against it.
     */
    @Override
    public void setResolution(float value) {
        this.resolution = TypeConverter.toInt32(value);
        this.model = this.model.scale(value);
        this.update();
    }

    /**
     * Ignores the value; pageIndex changes only when copy carries it over.
     */
    @Override
    public void setPageIndex(int value) {
    }

    @Override
    public int getPageIndex() {
        return this.pageIndex;
    }

    @Override
    public float getLeftOffset() {
        return this.leftOffset;
    }

    /**
     * Changing an offset reruns update, so origin, bounds and cursor follow the new offset; an
     * equal value skips the work.
     */
    @Override
    public void setLeftOffset(float value) {
        if (this.leftOffset != value) {
            this.leftOffset = value;
            this.update();
        }

    }

    @Override
    public float getTopOffset() {
        return this.topOffset;
    }

    @Override
    public void setTopOffset(float value) {
        if (this.topOffset != value) {
            this.topOffset = value;
            this.update();
        }

    }

    /**
     * Never returns null. After setClipRegion(null), the next call creates a fresh empty region.
     */
    public Region getClipRegion() {
        if (this.clipRegion == null) {
            this.clipRegion = new Region();
        }

        return this.clipRegion;
    }

    public void setClipRegion(Region clipRegion) {
        this.clipRegion = clipRegion;
    }

    @Override
    public int getFillStyle() {
        return this.fillStyle;
    }

    @Override
    public FloatPoint getOrigin() {
        return this.origin;
    }

    /**
     * Copies into the existing origin and does not rerun the layout, so bounds and cursor are not
     * recomputed.
     */
    @Override
    public void setOrigin(FloatPoint value) {
        value.copyTo(this.origin);
    }

    @Override
    public RectangleF2 getBounds() {
        return this.bounds;
    }

    @Override
    public void setBounds(RectangleF2 value) {
        value.copyTo(this.bounds);
    }

    @Override
    public float getLineWidth() {
        return this.lineWidth;
    }

    @Override
    public void setLineWidth(float value) {
        if (this.lineWidth != value) {
            this.lineWidth = value;
            this.update();
        }

    }

    @Override
    public float getLineHeight() {
        return this.lineHeight;
    }

    @Override
    public void setLineHeight(float value) {
        if (this.lineHeight != value) {
            this.lineHeight = value;
            this.update();
        }

    }

    @Override
    public int getLeftColumn() {
        return this.leftColumn;
    }

    @Override
    public void setLeftColumn(int value) {
        if (this.leftColumn != value) {
            this.leftColumn = value;
            this.update();
        }

    }

    @Override
    public int getRightColumn() {
        return this.rightColumn;
    }

    @Override
    public void setRightColumn(int value) {
        if (this.rightColumn == value) {
            return;
        }

        this.rightColumn = value;
        this.update();
    }

    @Override
    public int getTopLine() {
        return this.topLine;
    }

    /**
     * The upper limit is the printable height in lines, rounded away from zero. With a limit of
     * 60, 60 is accepted and 61 or -1 is silently ignored. Only page limits and vertical layout
     * are redone, because columns do not depend on the top line.
     */
    @Override
    public void setTopLine(int value) {
        if (this.topLine == value) {
            return;
        }

        // accepted only while it fits into the printable height
        if (value >= 0 && value <= TypeConverter.toInt32(MathUtils.roundAwayFromZero(ArgumentValidator.toLines(this.model.getPrintableHeight(), this.lineHeight)))) {
            this.topLine = value;
            this.updatePageLimits();
            this.updateVerticalLayout();
        }

    }

    @Override
    public int getTextLength() {
        return this.textLength;
    }

    @Override
    public void setTextLength(int value) {
        if (this.textLength == value) {
            return;
        }

        // The limit is the same line count minus the current topLine, so topLine plus textLength
        // stays within the page. With 60 lines and topLine 5, the most accepted is 55.
        if (value >= 0 && value <= TypeConverter.toInt32(MathUtils.roundAwayFromZero(ArgumentValidator.toLines(this.model.getPrintableHeight(), this.lineHeight))) - this.topLine) {
            this.textLength = value;
            this.updateVerticalLayout();
        }

    }

    @Override
    public float getBottom() {
        return this.bottom;
    }

    /**
     * Stored without rerunning the layout, so a later update or vertical reset can overwrite it.
     */
    @Override
    public void setBottom(float value) {
        this.bottom = value;
    }

    /**
     * The spacing is first converted to a line height by toLineHeight, and update runs only when
     * that height differs from the current one.
     */
    @Override
    public void setLineSpacing(int value) {
        float height = ArgumentValidator.toLineHeight(value);
        if (this.lineHeight != height) {
            this.lineHeight = height;
            this.update();
        }

    }

    @Override
    public FloatPoint getAnchor() {
        return this.anchor;
    }

    @Override
    public void setAnchor(FloatPoint value) {
        value.copyTo(this.anchor);
    }

    @Override
    public FloatPoint getCursor() {
        return this.cursor;
    }

    /**
     * The position before the move is kept in savedCursor, for use by restoreCursor.
     */
    @Override
    public void setCursor(FloatPoint value) {
        this.savedCursor = new FloatPoint(this.cursor.getX(), this.cursor.getY());
        value.copyTo(this.cursor);
    }

    @Override
    public FloatPoint getSavedCursor() {
        return this.savedCursor;
    }

    @Override
    public void setSavedCursor(FloatPoint value) {
        value.copyTo(this.savedCursor);
    }

    @Override
    public IPclPageModel getPageModel() {
        return this.model;
    }

    /**
     * Swaps the model without a reset or update, so the layout keeps the values derived from the
     * old model until something recomputes them.
     */
    @Override
    public void setPageModel(IPclPageModel model) {
        this.model = model;
    }

    /**
     * initDefaults runs first; the model is assigned here and again inside initialize.
     */
    public PclPageModel(Pcl5PageModel model) {
        this.initDefaults();
        this.model = model;
        this.initialize((IPclPageModel)model);
    }

    @Override
    public void initialize(IPclPageModel model) {
        this.model = model;
        this.fillStyle = 0;
        // The offsets are taken from the margins before the resets, because origin and bottom are
        // computed from them.
        this.leftOffset = model.getLeftMargin();
        this.topOffset = model.getTopMargin();
        this.lineWidth = 12.0F;
        this.lineHeight = 8.0F;
        // The horizontal reset must come first, since resetVerticalMargins uses leftColumn and
        // rightColumn to build origin and bounds; resetCursor comes last because it reads the
        // anchor.
        this.resetHorizontalMargins();
        this.resetVerticalMargins();
        this.resetCursor();
    }

    @Override
    public void resetHorizontalMargins() {
        this.leftColumn = 0;
        // The column range starts at 0 and ends at the printable width in columns, rounded away
        // from zero.
        this.rightColumn = TypeConverter.toInt32(MathUtils.roundAwayFromZero(ArgumentValidator.toColumns(this.model.getPrintableWidth(), this.lineWidth)));
    }

    @Override
    public void resetVerticalMargins() {
        this.topLine = TypeConverter.toInt32(MathUtils.roundAwayFromZero(ArgumentValidator.toLines(36.0F, this.lineHeight)));
        this.textLength = TypeConverter.toInt32(MathUtils.roundAwayFromZero(ArgumentValidator.toLines(this.model.getPrintableHeight() - 36.0F, this.lineHeight))) - this.topLine;
        // The origin sits leftColumn columns right of leftOffset and topLine rows below topOffset.
        this.origin = new FloatPoint(this.leftOffset + this.leftColumn * ArgumentValidator.columnWidth(this.lineWidth), this.topOffset + this.topLine * ArgumentValidator.rowHeight(this.lineHeight));
        // The bounds start at (0, 0) and span the column range times the column width by
        // textLength rows.
        this.bounds = new RectangleF2(0.0F, 0.0F, (this.rightColumn - this.leftColumn) * ArgumentValidator.columnWidth(this.lineWidth), this.textLength * ArgumentValidator.rowHeight(this.lineHeight));
        // The anchor sits three quarters of a row below the origin; with a row height of 8 it is 6
        // units lower.
        this.anchor = new FloatPoint(this.origin.getX(), this.origin.getY() + 0.75F * ArgumentValidator.rowHeight(this.lineHeight));
        // Bottom is the y of the last text row's lower edge: with topOffset 0, topLine 6,
        // textLength 54 and a row height of 8, it is 480.
        this.bottom = this.topOffset + (this.topLine + this.textLength) * ArgumentValidator.rowHeight(this.lineHeight);
    }

    @Override
    public void resetCursor() {
        this.cursor = new FloatPoint(this.anchor.getX(), this.anchor.getY());
        this.savedCursor = new FloatPoint(this.cursor.getX(), this.cursor.getY());
    }

    /**
     * Page limits, including a recomputed textLength, come first so both layout passes use the
     * limited values.
     */
    @Override
    public void update() {
        this.updatePageLimits();
        this.updateHorizontalLayout();
        this.updateVerticalLayout();
    }

    @Override
    public void restoreCursor() {
        this.savedCursor.copyTo(this.cursor);
    }

    private void updateHorizontalLayout() {
        ArgumentValidator.updateHorizontalOrigin(this);
        ArgumentValidator.updateHorizontalBounds(this);
        ArgumentValidator.updateHorizontalCursor(this);
    }

    private void updateVerticalLayout() {
        ArgumentValidator.updateVerticalOrigin(this);
        ArgumentValidator.updateVerticalBounds(this);
        ArgumentValidator.updateVerticalCursor(this);
    }

    private void updatePageLimits() {
        // textLength is overwritten from the model before the limits are applied, discarding the
        // value setTextLength accepted.
        this.textLength = ArgumentValidator.computeTextLength(this, this.model);
        ArgumentValidator.applyPageLimits(this, this.model);
    }

    @Override
    public void setFillStyle(int value, float x1, float y1, float x2, float y2) {
        if (this.fillStyle == value) {
            return;
        }

        this.fillStyle = value;
        this.update();
    }

    /**
     * Each command field is applied only when it is non-negative, or above -32768 for the two
     * margin fields. The result is true if changed was passed in true, or if the pitch or an
     * offset changed here. Line height and offset changes made here do not call update; the caller
     * is left to act on the returned flag.
     */
    @Override
    public boolean applyPageSetup(PageSetupCommand command, boolean changed) {
        if (command.getTopMargin() >= 0) {
            this.resetVerticalMargins();
        }

        if (command.getCopies() >= 0) {
            float height = ArgumentValidator.toLineHeight(command.getCopies());
            if (height != this.lineHeight) {
                this.lineHeight = height;
            }
        }

        if (command.getPageHeight() >= 0.0F) {
            this.setTextLength(TypeConverter.toInt32(command.getPageHeight()));
        }

        if (command.getPageLength() >= 0) {
            this.setTextLength(command.getPageLength());
        }

        if (command.getPageWidth() >= 0.0F) {
            this.setTopLine(TypeConverter.toInt32(command.getPageWidth()));
        }

        if (command.getCharacterPitch() >= 0.0F && command.getCharacterPitch() != this.lineHeight) {
            this.lineHeight = command.getCharacterPitch();
            changed = true;
        }

        if (command.getLeftMargin() > -3.2768E4F) {
            float offset = ArgumentValidator.toOffset(command.getLeftMargin());
            if (offset != this.leftOffset) {
                this.leftOffset = offset;
                changed = true;
            }
        }

        if (command.getRightMargin() > -3.2768E4F) {
            float offset = ArgumentValidator.toOffset(command.getRightMargin());
            if (offset != this.topOffset) {
                this.topOffset = offset;
                changed = true;
            }
        }

        return changed;
    }

    /**
     * The new object is built and initialised from the given model, not from this.model, and then
     * every layout field is overwritten from this one. Points are copied into the new object's own
     * instances, and the clip region is deep-cloned, so later changes to either side do not reach
     * the other.
     */
    final PclPageModel copy(Pcl5PageModel model) {
        PclPageModel result = new PclPageModel(model);
        result.bottom = this.bottom;
        this.cursor.copyTo(result.cursor);
        this.anchor.copyTo(result.anchor);
        result.pageIndex = this.pageIndex;
        result.lineWidth = this.lineWidth;
        result.leftColumn = this.leftColumn;
        result.leftOffset = this.leftOffset;
        this.savedCursor.copyTo(result.savedCursor);
        result.fillStyle = this.fillStyle;
        result.rightColumn = this.rightColumn;
        this.origin.copyTo(result.origin);
        this.bounds.copyTo(result.bounds);
        result.textLength = this.textLength;
        result.topLine = this.topLine;
        result.topOffset = this.topOffset;
        // Calling getClipRegion here creates an empty region on this object if it had none, so the
        // clone is never null.
        result.setClipRegion(this.getClipRegion().deepClone());
        result.resolution = this.resolution;
        result.lineHeight = this.lineHeight;
        return result;
    }
}
