/*
 * Replays a metafile's records against a MetafileRenderer while tracking the drawing state.
 * createPlayer picks EmfPlayer for types 1 and 2 and WmfPlayer for types 3 to 5. play then seeds
 * the record list: null slots sized from the header for the first group, and a fixed set of stock
 * brush, pen and font records for the second. It also builds a fresh RenderState and StateStack,
 * resets the bounds and hands control to the subclass's readRecords. During reading, subclasses
 * call the protected helpers, which share the state, bounds, current point and record list. The
 * success flag they set is passed to the layout engine once reading ends.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.shared.graphics.imaging.internal.Exceptions.MetafileException;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.text.StringConcat;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.collections.StateStack;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.PointF2;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.RectangleD;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.geometry.SizeD;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.runtime.ColorMath;

/**
 * Header, renderer, records, state and stack stay null until play assigns them, so every helper
 * here depends on play having started.
 */
abstract class MetafilePlayer {
    private MetafileHeader header;
    protected MetafileRenderer renderer;
    private RenderState state;
    private StateStack stateStack;
    private RecordList records;
    /**
     * Logical window, as origin plus extent; setOrigin and setExtent replace this object, while
     * restoreState writes into it in place.
     */
    private RectangleD bounds = RectangleD.EMPTY.copy();
    /**
     * Final and handed out live by getOrigin, so callers holding it see later moves made through
     * offsetPoint.
     */
    private final PointF2 currentPoint = PointF2.EMPTY.copy();
    /**
     * Set by subclasses during readRecords and forwarded to the layout engine at the end of play;
     * it stays false unless a subclass sets it.
     */
    protected boolean success;

    /**
     * Example: type 4 yields a WmfPlayer, while 0 or 6 throws a MetafileException.
     */
    static MetafilePlayer createPlayer(final int type) {
        switch (type) {
            case 1:
            case 2: {
                return new EmfPlayer();
            }
            case 3:
            case 4:
            case 5: {
                return new WmfPlayer();
            }
            default: {
                throw new MetafileException("Unknown metafile type.");
            }
        }
    }

    /**
     * Steps must run in this order because the helpers used by readRecords dereference records,
     * state, stackStack and bounds. An unknown header type throws before any of them is built.
     */
    void play(final MetafileHeader metafileHeader, final MetafileRenderer graphics, final LayoutBase layoutEngine) {
        this.header = metafileHeader;
        this.renderer = graphics;
        switch (this.header.getType()) {
            case 1:
            case 2: {
                this.records = new RecordList(false);
                this.addPlaceholders();
                break;
            }
            case 3:
            case 4:
            case 5: {
                this.records = new RecordList(true);
                this.addInitRecords();
                break;
            }
            default: {
                throw new MetafileException("Unknown metafile type.");
            }
        }
        this.state = new RenderState(this);
        this.stateStack = new StateStack();
        // Resetting the bounds here keeps a previous playback's window from leaking into this one.
        this.bounds = new RectangleD(PointF2.EMPTY.copy(), MetafileHeader.defaultSize.copy());
        // Type 1 or a null renderer skips beginDocument, but readRecords still runs.
        if (this.header.getType() != 1 && this.renderer != null) {
            this.renderer.beginDocument();
        }
        this.readRecords();
        layoutEngine.setSuccess(this.success);
    }

    /**
     * Reserves one null entry per unit of the header value; zero or a negative value adds none.
     */
    private void addPlaceholders() {
        final int wmfHeaderValue = this.header.getWmfHeaderValue();
        for (long i = 0L; i < wmfHeaderValue; ++i) {
            this.records.add(null);
        }
    }

    protected abstract void readRecords();

    /**
     * Bounds go on first and state last, matching the pop order in restoreState. The state is then
     * copied, so later changes leave the pushed one untouched.
     */
    void saveState() {
        this.stateStack.push(this.bounds);
        this.stateStack.push(this.state);
        this.state = this.state.copy();
        this.renderer.endDocument();
    }

    // Pops in reverse order of saveState; the saved bounds are copied back into the current bounds.
    void restoreState() {
        this.renderer.beginPath();
        this.state = (RenderState) this.stateStack.pop();
        // Writing into the existing bounds object means references obtained earlier from getBounds
        // also see the restored window.
        ColorMath.cast(this.stateStack.pop(), RectangleD.class).copyTo(this.bounds);
    }

    /**
     * Keeps the width and height; for example, the point (10, 20) on a 100x50 window gives (10,
     * 20, 100, 50).
     */
    void setOrigin(final PointF2 pointF2) {
        this.bounds = new RectangleD(pointF2.getX(), pointF2.getY(), this.bounds.getWidth(), this.bounds.getHeight());
    }

    /**
     * Keeps the origin and swaps only the width and height.
     */
    void setExtent(final SizeD sizeD) {
        this.bounds = new RectangleD(this.bounds.getX(), this.bounds.getY(), sizeD.getWidth(), sizeD.getHeight());
    }

    /**
     * A transparent color sets brush style 1 and no color; any other color is stored as given.
     */
    private void addBrushRecord(final Color2 color) {
        final BrushRecord record = new BrushRecord();
        if (Color2.areEqual(color, Color2.TRANSPARENT)) {
            record.setBrushStyle(1);
        } else {
            record.setColor(color);
        }
        this.records.add(record);
    }

    /**
     * Same scheme as brushes: transparent sets pen style 5, otherwise the color is stored.
     */
    private void addPenRecord(final Color2 color) {
        final PenRecord record = new PenRecord();
        if (Color2.areEqual(color, Color2.TRANSPARENT)) {
            record.setPenStyle(5);
        } else {
            record.setColor(color);
        }
        this.records.add(record);
    }

    private void addFontRecord(final String faceName) {
        final FontRecord record = new FontRecord();
        record.setFaceName(faceName);
        this.records.add(record);
    }

    private void addResetRecord() {
        final ResetRecord record = new ResetRecord();
        this.records.add(record);
    }

    // Preloads the stock objects: brushes, pens, fonts, a palette slot and two trailing entries.
    private void addInitRecords() {
        this.addBrushRecord(Color2.WHITE);
        this.addBrushRecord(new Color2(192, 192, 192));
        this.addBrushRecord(Color2.GRAY);
        this.addBrushRecord(new Color2(64, 64, 64));
        this.addBrushRecord(Color2.BLACK);
        this.addBrushRecord(Color2.TRANSPARENT);
        this.addPenRecord(Color2.WHITE);
        this.addPenRecord(Color2.BLACK);
        this.addPenRecord(Color2.TRANSPARENT);
        this.addPenRecord(Color2.TRANSPARENT);
        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Courier New");
        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Tahoma");
        this.addFontRecord("Microsoft Sans Serif");
        // The call order fixes where each stock entry lands in the list, so reordering or dropping
        // a call shifts every later entry.
        this.records.add(new PlaceholderRecord());
        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Microsoft Sans Serif");
        this.addResetRecord();
        this.addResetRecord();
    }

    MetafileHeader getHeader() {
        return this.header;
    }

    RenderState getState() {
        return this.state;
    }

    RectangleD getBounds() {
        return this.bounds;
    }

    /**
     * The rectangle is mapped through the current transform before it reaches beginClip;
     * fillRectangle does the same for endClip.
     */
    protected void drawRectangle(final RectangleD rect) {
        this.renderer.beginClip(this.transformRect(rect));
    }

    protected void fillRectangle(final RectangleD rect) {
        this.renderer.endClip(this.transformRect(rect));
    }

    /**
     * Each axis is multiplied by the transform's matching scale; size 2x3 with scales 10 and 5
     * scales the viewport by 20 and 15.
     */
    protected void scaleViewport(final SizeD sizeD) {
        this.state.getViewport().scale(sizeD.getWidth() * this.state.getTransform().getScaleX(), sizeD.getHeight() * this.state.getTransform().getScaleY());
    }

    protected void setBrushColor(final Color2 color2) {
        this.state.setBrushColor(color2);
    }

    /**
     * Each of these setters calls update after the change so that values derived from it are
     * recomputed; the plain setters further down skip that step.
     */
    protected void setTextColor(final int argb) {
        this.state.setTextColor(argb);
        this.state.update();
    }

    protected void setPosition(final PointF2 position) {
        this.state.setPosition(position);
        this.state.update();
    }

    protected void setRegion(final SizeD size) {
        this.state.setRegion(size);
        this.state.update();
    }

    /**
     * Moves the bounds origin to the point rather than drawing anything, then refreshes the state.
     */
    protected void lineTo(final PointF2 pointF2) {
        this.setOrigin(pointF2);
        this.state.update();
    }

    protected void setRectangle(final SizeD sizeD) {
        this.setExtent(sizeD);
        this.state.update();
    }

    /**
     * Records the point as the current point and then turns stroking off on the renderer.
     */
    protected void strokeLine(final PointF2 pointF2) {
        this.offsetPoint(pointF2);
        this.renderer.setStrokeEnabled(false);
    }

    protected void moveAndLine(final PointF2 pointF2) {
        this.renderer.moveTo(pointF2);
        this.offsetPoint(pointF2);
    }

    /**
     * Passes the rectangle untransformed, unlike drawRectangle and fillRectangle.
     */
    protected void fillPathRect(final RectangleD rect) {
        this.renderer.fillEllipse(rect);
    }

    PointF2 getOrigin() {
        return this.currentPoint;
    }

    // Copies the given point into the current point.
    void offsetPoint(final PointF2 pointF2) {
        pointF2.copyTo(this.currentPoint);
    }

    RecordList getRecords() {
        return this.records;
    }

    /**
     * Example: 1 maps to 0 and 2 to 1; any other value, such as 3, throws with the value in the
     * message.
     */
    static int mapFillMode(final int fillMode) {
        switch (fillMode) {
            case 1: {
                return 0;
            }
            case 2: {
                return 1;
            }
            default: {
                throw new MetafileException(StringConcat.format("Unknown GDI fill mode[{0}].", new Object[]{fillMode}));
            }
        }
    }

    /**
     * Only two corners are mapped, and array and array2 alias the same array, so the mapped points
     * are read back from it. A 0,0,10,5 rectangle under scale 2 becomes corners (0,0) and (20,10).
     * Under rotation or skew, the result spans those two points instead of the rotated shape.
     */
    private RectangleD transformRect(final RectangleD rectangleD) {
        final PointF2[] array2;
        final PointF2[] array = array2 = new PointF2[]{new PointF2(rectangleD.getX(), rectangleD.getY()), new PointF2(rectangleD.getX() + rectangleD.getWidth(), rectangleD.getY() + rectangleD.getHeight())};
        this.state.getTransform().transformPoints(array2);
        return RectangleD.fromLtrb(array[0].getX(), array[0].getY(), array[1].getX(), array[1].getY());
    }

    /**
     * Updates the extent both in the player's bounds and in the render state before refreshing the
     * state.
     */
    protected void fillRegionRect(final SizeD sizeD) {
        this.setExtent(sizeD);
        this.state.setExtent(sizeD);
        this.state.update();
    }

    protected void addCommand(final int commandType) {
        this.records.addCommand(commandType);
    }

    /**
     * These setters store the value on the state without calling update.
     */
    protected void setMapMode(final int mapMode) {
        this.state.setMapMode(mapMode);
    }

    protected void setBackground(final Color2 backgroundColor) {
        this.state.setBackground(backgroundColor);
    }

    protected void setTextAlign(final int textAlignMode) {
        this.state.setTextAlign(textAlignMode);
    }

    protected void setBkMode(final int backgroundMode) {
        this.state.setBkMode(backgroundMode);
    }

    /**
     * Appends after any placeholder or stock entries that play added.
     */
    protected void addRecord(final MetafileRecord record) {
        this.records.add(record);
    }
}
