/*
 * Drives playback of a metafile: start picks an object table and fills it according to the
 * metafile type, resets the graphics state and the save stacks, lets the subclass's renderRecords
 * walk the records, then passes the enabled flag to the render options. While records play,
 * derived classes call the protected setters. These either change the current GraphicsState and
 * recompute its page transform or forward drawing and clipping calls to the MetafileRenderer.
 * saveState and restoreState push and pop the state together with the current bounds, so they must
 * be called in matched pairs. createForFileType picks the concrete player from the same type codes
 * that start accepts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 Handles state and rendering of metafiles. This class is abstract. To begin rendering call {@link #begin}.
*/
public abstract class DrawingContext {
    private Metafile metafile;
    /**
     The MetafileRenderer that receives the rendered output.
    */
    protected MetafileRenderer output;
    /**
     * Live graphics state; saveState pushes this instance and continues with a copy, so the pushed
     * one stays unchanged.
     */
    private GraphicsState state;
    /**
     * Parallel stacks: each saveState pushes one entry on both, and each restoreState pops one
     * from both.
     */
    private GenericList2<GraphicsState> stateStack;
    private GenericList2<RectangleF> clipStack;
    private WmfObjectTable records;
    /**
     * Starts empty; start replaces it with a rectangle at the origin that has the default metafile
     * size.
     */
    private RectangleF currentBounds = RectangleF.EMPTY.copy();
    /**
     * copyPositionTo copies into this held object, so the instance returned by getCurrentPosition
     * reflects later moves.
     */
    private PointF currentPosition = PointF.Zero.copy();
    /**
     * Never set in this class; whatever value a subclass leaves after renderRecords is passed to
     * the render options.
     */
    protected boolean enabled;

    /**
     * Types 1 and 2 get a MetafilePlayer, types 3 to 5 an EmfRecordPlayer, and any other code
     * throws InvalidOperationException.
     */
    static DrawingContext createForFileType(int fileType) {
        switch (fileType) {
            case 1:
                return new MetafilePlayer();
            case 2:
                return new MetafilePlayer();
            case 3:
                return new EmfRecordPlayer();
            case 4:
                return new EmfRecordPlayer();
            case 5:
                return new EmfRecordPlayer();
            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }
    }

    /**
     Begins rendering the specified metafile to the specified output.
     
     @param metafile The {@link Metafile} to render.
     @param output The {@link MetafileRenderer} used for rendering the metafile.
    */
    public void begin(Metafile metafile, MetafileRenderer output) {
        // Uses default RenderOptions, so the enabled flag is applied to an object the caller never
        // sees.
        start(metafile, output, new RenderOptions());
    }

    /**
     Begins enumerating the specified metafile to the specified output.
     
     @param metafile The {@link Metafile} to enumerate.
     @param output The {@link MetafileRenderer} used for enumerating the metafile.
     @param options The options that receive the enabled state after the records are rendered.
    */
    public void start(Metafile metafile, MetafileRenderer output, RenderOptions options) {
        this.metafile = metafile;
        this.output = output;
        // Types 1 and 2 use a table built with false and get one null placeholder per declared
        // object. Types 3 to 5 use a table built with true, preloaded with stock objects. Other
        // types throw before the state and stacks are created.
        switch (this.metafile.getType()) {
            case 1:
                this.records = new WmfObjectTable(false);
                this.addPlaceholders();
                break;
            case 2:
                this.records = new WmfObjectTable(false);
                this.addPlaceholders();
                break;
            case 3:
                this.records = new WmfObjectTable(true);
                this.initializeStockObjects();
                break;
            case 4:
                this.records = new WmfObjectTable(true);
                this.initializeStockObjects();
                break;
            case 5:
                this.records = new WmfObjectTable(true);
                this.initializeStockObjects();
                break;
            default:
                throw new InvalidOperationException("Unknown metafile type.");
        }

        // A fresh state and empty stacks are made on every call, so nothing from an earlier run
        // carries over.
        this.state = new GraphicsState(this);
        this.stateStack = new GenericList2<GraphicsState>();
        this.clipStack = new GenericList2<RectangleF>();
        this.currentBounds = new RectangleF(PointF.Zero.copy(), Metafile.DEFAULT_SIZE.copy());
        // The renderer's save is skipped for type 1 and when output is null; renderRecords still
        // runs in both cases.
        if (this.metafile.getType() != 1 && this.output != null) {
            this.output.save();
        }

        this.renderRecords();
        // Runs only after every record has been rendered, so the options see the final enabled
        // value.
        options.apply(this.isEnabled());
    }

    /**
     * Example: an object count of 3 adds three null entries, and a count of 0 adds none.
     */
    private void addPlaceholders() {
        // object count is an unsigned 32-bit value
        for (long index = 0L; (index & 4294967295L) < this.metafile.getObjectCount(); ++index) {
            this.records.addObject(null);
        }

    }

    /**
     When overridden in a derived class, enumerates the records of the metafile.
    */
    protected abstract void renderRecords();

    /**
     * The bounds are pushed as a copy, while the state object itself is pushed and replaced by its
     * copy; either way later changes leave the saved values untouched. The renderer is then told
     * to restore.
     */
    public void saveState() {
        this.clipStack.push(this.currentBounds.copy());
        this.stateStack.push(this.state);
        this.state = this.state.copy();
        this.output.restore();
    }

    /**
     * Calls the renderer's beginFrame first, then pops both stacks; the saved bounds are copied
     * into the existing currentBounds object rather than replacing it.
     */
    public void restoreState() {
        this.output.beginFrame();
        this.state = this.stateStack.pop();
        this.clipStack.pop().copyTo(this.currentBounds);
    }

    /**
     * Replaces currentBounds with a new rectangle, so references taken earlier through getBounds
     * keep the old values.
     */
    public void setOrigin(PointF point) {
        this.currentBounds = new RectangleF(point.getX(), point.getY(), this.currentBounds.getWidth(), this.currentBounds.getHeight());
    }

    /**
     * Keeps the origin and replaces only the width and height, again with a new rectangle.
     */
    public void setSize(SizeF size) {
        this.currentBounds = new RectangleF(this.currentBounds.getX(), this.currentBounds.getY(), size.getWidth(), size.getHeight());
    }

    /**
     * The empty colour yields a brush with style 1 and no foreground colour; any other colour is
     * stored as the foreground.
     */
    private void addSolidBrush(DrColor color) {
        PathRecordReader brush = new PathRecordReader();
        if (DrColor.op_Equality(color, DrColor.EMPTY)) {
            brush.setStyle(1);
        } else {
            brush.setForeColor(color);
        }

        this.records.addObject(brush);
    }

    /**
     * The empty colour yields a pen with style 5; any other colour is stored as the pen colour.
     */
    private void addPen(DrColor color) {
        PaletteRecord pen = new PaletteRecord();
        if (DrColor.op_Equality(color, DrColor.EMPTY)) {
            pen.setStyle(5);
        } else {
            pen.setColor(color);
        }

        this.records.addObject(pen);
    }

    private void addFont(String s) {
        ArcRecordReader font = new ArcRecordReader();
        font.setFaceName(s);
        this.records.addObject(font);
    }

    private void addStockObject() {
        StockObjectRecord stockObject = new StockObjectRecord();
        this.records.addObject(stockObject);
    }

    /**
     * The order of these calls is the order the objects enter the table: six brushes, four pens,
     * five fonts, a palette table, two more fonts and two stock-object records.
     */
    private void initializeStockObjects() {
        this.addSolidBrush(DrColor.WHITE);
        this.addSolidBrush(new DrColor(192, 192, 192));
        this.addSolidBrush(DrColor.GRAY);
        this.addSolidBrush(new DrColor(64, 64, 64));
        this.addSolidBrush(DrColor.BLACK);
        this.addSolidBrush(DrColor.EMPTY);
        this.addPen(DrColor.WHITE);
        this.addPen(DrColor.BLACK);
        this.addPen(DrColor.EMPTY);
        this.addPen(DrColor.EMPTY);
        this.addFont("Microsoft Sans Serif");
        this.addFont("Courier New");
        this.addFont("Microsoft Sans Serif");
        this.addFont("Tahoma");
        this.addFont("Microsoft Sans Serif");
        this.records.addObject(new PaletteTable());
        this.addFont("Microsoft Sans Serif");
        this.addFont("Microsoft Sans Serif");
        this.addStockObject();
        this.addStockObject();
    }

    /**
     Gets the {@link Metafile} currently being rendered.
     
     @return The {@link Metafile} currently being rendered.
    */
    Metafile getMetafile() {
        return this.metafile;
    }

    GraphicsState getState() {
        return this.state;
    }

    RectangleF getBounds() {
        return this.currentBounds;
    }

    protected void setClipRegion(RectangleF rect) {
        // Maps the rectangle into device space through transformRect before the renderer replaces
        // its clip.
        this.output.clipRect(this.transformRect(rect.copy()).copy());
    }

    protected void intersectClipRegion(RectangleF rect) {
        // Same mapping as setClipRegion, but the renderer intersects the result with its existing
        // clip.
        this.output.intersectClip(this.transformRect(rect.copy()).copy());
    }

    protected void setScaledPosition(SizeF size) {
        // Only the scale factors of the combined transform are applied, with no translation: a
        // size of 5 by 3 with scales 2 and 4 adds the point (10, 12) to the current path.
        this.state.getPath().addPoint(size.getWidth() * this.state.getCombinedTransform().getScaleX(), size.getHeight() * this.state.getCombinedTransform().getScaleY());
    }

    protected void setColor(DrColor color) {
        this.state.setForeColor(color);
    }

    protected void setPenWidth(int width) {
        // The width is stored as the state's map mode, and the page transform is rebuilt so later
        // coordinates use it.
        this.state.setMapMode(width);
        this.state.updatePageTransform();
    }

    /**
     * These setters call updatePageTransform right after changing a value, so the transform never
     * lags behind the values it depends on.
     */
    protected void setTextOffset(PointF point) {
        this.state.setLocation(point.copy());
        this.state.updatePageTransform();
    }

    protected void setDimensions(SizeF size) {
        this.state.setSize(size.copy());
        this.state.updatePageTransform();
    }

    /**
     * Moves the context's bounds origin, not the state's location, before recomputing the
     * transform.
     */
    protected void setLocation(PointF point) {
        this.setOrigin(point.copy());
        this.state.updatePageTransform();
    }

    protected void setExtentPoint(SizeF size) {
        this.setSize(size.copy());
        this.state.updatePageTransform();
    }

    protected void addRecord(MetafileRecord record) {
        this.getRecords().addObject(record);
    }

    protected void setMode(int mode) {
        this.state.selectObject(mode);
    }

    protected void setMapMode(int mode) {
        // Removes the table entry whose index is the given value.
        this.getRecords().removeObject(mode);
    }

    protected void setBackgroundMode(int mode) {
        this.state.setFillMode(mode);
    }

    protected void setTextColor(DrColor color) {
        this.state.setBackColor(color);
    }

    protected void setRopMode(int mode) {
        this.state.setTextAlign(mode);
    }

    protected void setViewportExtent(PointF point) {
        // Records the point as the current position and switches anti-aliasing off on the
        // renderer.
        this.copyPositionTo(point.copy());
        this.output.setAntiAlias(false);
    }

    protected void setWindow(PointF point) {
        // The renderer moves first, then the same point becomes the current position.
        this.output.moveTo(point.copy());
        this.copyPositionTo(point.copy());
    }

    protected void setClipRect(RectangleF rect) {
        // Fills the rectangle as given, without the combined transform that the clip methods
        // apply.
        this.output.fillRectangle(rect.copy());
    }

    PointF getCurrentPosition() {
        return this.currentPosition;
    }

    public void copyPositionTo(PointF point) {
        point.copyTo(this.currentPosition);
    }

    WmfObjectTable getRecords() {
        return this.records;
    }

    /**
     * Example: mode 1 maps to 0 and mode 2 maps to 1; any other value throws, with the value in
     * the message.
     */
    static int toGdiFillMode(int mode) {
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new InvalidOperationException(StringHelper.format("Unknown GDI fill mode[{0}].", new Object[]{mode}));
        }
    }

    private RectangleF transformRect(RectangleF rect) {
        // Only the top-left and bottom-right corners are transformed and then rebuilt with
        // fromLTRB. With a scale of 2, rect (10, 20, 30, 40) gives corners (20, 40) and (80, 120),
        // a rectangle 60 by 80.
        PointF[] points = new PointF[]{new PointF(rect.getX(), rect.getY()), new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        this.state.getCombinedTransform().transformPoints(points);
        return RectangleF.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    protected void drawAt2(SizeF size) {
        SizeF copy = size.copy();
        // Sets the bounds size and the state's scaled page size to the same value, then rebuilds
        // the page transform.
        this.setSize(copy.copy());
        this.state.setScaledPageSize(copy.copy());
        this.state.updatePageTransform();
    }

    boolean isEnabled() {
        return this.enabled;
    }
}
