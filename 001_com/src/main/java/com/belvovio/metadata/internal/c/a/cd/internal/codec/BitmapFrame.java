/*
 * Keeps the layout state (origin, anchor, bounds, cursor and saved cursor) for an ImageSource
 * whose printable area is the whole page of a PointF2 model, with no margins. Construction and
 * initialize reset the vertical margins from the page size and then place the cursor at the
 * anchor. That order matters, because the cursor reset reads the anchor. Many ImageSource
 * properties (offsets, line metrics, columns, text length) read as zero here, and their setters
 * ignore the value. A fill style change runs update, which passes the frame to ArgumentValidator
 * for page limits, then horizontal layout, then vertical layout.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.imaging.rendering.printing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.commands.PageSetupCommand;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.imaging.rendering.printing.internal.helpers.ArgumentValidator;

public class BitmapFrame implements ImageSource {
    public static final int PAGE_ZERO = 0;
    public static final int DEFAULT_RESOLUTION = 300;
    protected int pageIndex;
    protected float resolution;
    /**
     * Supplies the page width and height; it is replaced only through initialize or setPageModel,
     * and both reject anything that does not cast to PointF2.
     */
    protected PointF2 model;
    protected int fillStyle;
    protected FloatPoint origin;
    protected FloatPoint anchor;
    /**
     * Page height copied at the last vertical reset; getBottom returns it.
     */
    protected float height;
    protected RectangleF2 bounds;
    /**
     * setCursor moves the previous position into savedCursor, and restoreCursor copies it back.
     */
    protected FloatPoint cursor;
    protected FloatPoint savedCursor;
    /**
     * Starts at 1 and is read or written only through getScale and setScale here.
     */
    protected float scale;

    /**
     * The point and rectangle objects are created before initialize because resetVerticalMargins
     * copies the origin into the existing anchor object, which must already be non-null.
     */
    public BitmapFrame(PointF2 model) {
        this.origin = new FloatPoint();
        this.anchor = new FloatPoint();
        this.bounds = new RectangleF2();
        this.cursor = new FloatPoint();
        this.savedCursor = new FloatPoint();
        this.pageIndex = 0;
        this.resolution = 300.0F;
        this.scale = 1.0F;
        this.model = model;
        this.initialize(model);
    }

    @Override
    public void initialize(IPclPageModel pageModel) {
        // When the cast yields null, the exception is thrown before any field changes, so the
        // frame keeps its previous model and layout.
        PointF2 pcl6Model = TypeConverter.cast(pageModel, PointF2.class);
        if (pcl6Model == null) {
            throw new ArgumentException("Must be Pcl6PageModel");
        } else {
            this.model = pcl6Model;
            this.fillStyle = 0;
            // Runs before resetCursor, which builds the cursor from the anchor that this step
            // sets.
            this.resetVerticalMargins();
            this.resetCursor();
        }
    }

    @Override
    public void resetHorizontalMargins() {
    }

    @Override
    public void resetVerticalMargins() {
        // The origin is (0,0) and the bounds span the full page; for a 612 by 792 page the bounds
        // are (0, 0, 612, 792) and bottom becomes 792.
        this.origin = new FloatPoint(0.0F, 0.0F);
        this.bounds = new RectangleF2(0.0F, 0.0F, this.model.getPageWidth(), this.model.getPageHeight());
        this.origin.copyTo(this.anchor);
        this.height = this.model.getPageHeight();
    }

    @Override
    public void resetCursor() {
        // The cursor and saved cursor are new objects at the anchor position, so later changes to
        // the cursor leave the anchor untouched.
        this.cursor = new FloatPoint(this.anchor.getX(), this.anchor.getY());
        this.savedCursor = new FloatPoint(this.cursor.getX(), this.cursor.getY());
    }

    @Override
    public void update() {
        // Page limits are applied first so that both layout passes work from the limited values.
        this.updatePageLimits();
        this.updateHorizontalLayout();
        this.updateVerticalLayout();
    }

    private void updateHorizontalLayout() {
        ArgumentValidator.updateHorizontalOrigin(this);
        ArgumentValidator.updateHorizontalCursor(this);
    }

    private void updateVerticalLayout() {
        ArgumentValidator.updateVerticalOrigin(this);
        ArgumentValidator.updateVerticalCursor(this);
    }

    private void updatePageLimits() {
        ArgumentValidator.applyPageLimits(this, this.model);
    }

    /**
     * Copies the saved position into the current cursor; the saved cursor keeps its value, so
     * repeated calls return to the same point.
     */
    @Override
    public void restoreCursor() {
        this.savedCursor.copyTo(this.cursor);
    }

    @Override
    public int getPageIndex() {
        return this.pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public float getResolution() {
        return this.resolution;
    }

    @Override
    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    /**
     * The getters and setters from here down to setLineSpacing return zero or ignore input,
     * because this frame has no margins and no text grid.
     */
    @Override
    public float getLeftOffset() {
        return 0.0F;
    }

    @Override
    public void setLeftOffset(float value) {
    }

    @Override
    public float getTopOffset() {
        return 0.0F;
    }

    @Override
    public void setTopOffset(float value) {
    }

    @Override
    public int getFillStyle() {
        return this.fillStyle;
    }

    /**
     * The four coordinate arguments are not read. An unchanged style returns early, so no layout
     * pass runs.
     */
    @Override
    public void setFillStyle(int value, float x1, float y1, float x2, float y2) {
        if (this.fillStyle == value) {
            return;
        }
        this.fillStyle = value;
        this.update();
    }

    @Override
    public FloatPoint getOrigin() {
        return this.origin;
    }

    /**
     * Copies the coordinates into the existing origin object, so the caller's object is not kept,
     * and no layout update follows.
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
        return 0.0F;
    }

    @Override
    public void setLineWidth(float value) {
    }

    @Override
    public float getLineHeight() {
        return 0.0F;
    }

    @Override
    public void setLineHeight(float value) {
    }

    @Override
    public int getLeftColumn() {
        return 0;
    }

    @Override
    public void setLeftColumn(int value) {
    }

    @Override
    public int getRightColumn() {
        return 0;
    }

    @Override
    public void setRightColumn(int value) {
    }

    @Override
    public int getTopLine() {
        return 0;
    }

    @Override
    public void setTopLine(int value) {
    }

    @Override
    public int getTextLength() {
        return 0;
    }

    @Override
    public void setTextLength(int value) {
    }

    /**
     * Returns the page height stored by resetVerticalMargins; setBottom below does not change it.
     */
    @Override
    public float getBottom() {
        return this.height;
    }

    @Override
    public void setBottom(float value) {
    }

    @Override
    public void setLineSpacing(int value) {
    }

    @Override
    public FloatPoint getAnchor() {
        return this.anchor;
    }

    /**
     * Ignores the value; the anchor changes only when resetVerticalMargins copies the origin into
     * it.
     */
    @Override
    public void setAnchor(FloatPoint value) {
    }

    @Override
    public FloatPoint getCursor() {
        return this.cursor;
    }

    @Override
    public void setCursor(FloatPoint value) {
        // The current position is saved before the overwrite, so restoreCursor returns to where
        // the cursor was before the latest setCursor call.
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
     * Unlike initialize, this swaps the model without resetting margins or the cursor, so the
     * layout still reflects the old page until it is reset.
     */
    @Override
    public void setPageModel(IPclPageModel pageModel) {
        PointF2 pcl6Model = TypeConverter.cast(pageModel, PointF2.class);
        if (pcl6Model == null) {
            throw new ArgumentException("Must be Pcl6PageModel");
        } else {
            this.model = pcl6Model;
        }
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The command is ignored and false is returned whatever changed holds.
     */
    @Override
    public boolean applyPageSetup(PageSetupCommand command, boolean changed) {
        return false;
    }
}
