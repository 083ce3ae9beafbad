/*
 * Shared playback engine for metafile formats. createPlayer picks a subclass by format code, and
 * play stores the header and canvas and builds an object table for the header type. It also
 * creates a fresh device state, state and clip stacks and clip bounds, calls the subclass's
 * playRecords, and finally passes the emfPlusFound flag to the callback. Subclass handlers drive
 * drawing through the protected helpers, which share the current point, the clip bounds used as
 * viewport origin and extent, and the state stack. Every pushState should be matched by a
 * popState, since each also saves or restores canvas state.
 */
package com.aspose.tasks.private_.metafile;

import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.private_.collections.ObjectStack;
import com.aspose.tasks.private_.drawing.Color;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.convert.StringFormatter;

public abstract class MetafilePlayer {
    private MetafileHeader header;
    protected MetafileCanvas canvas;
    private DeviceState state;
    private ObjectStack<DeviceState> stateStack;
    private ObjectStack<Bounds> clipStack;
    private GdiObjectTable objectTable;
    /**
     * Doubles as the viewport: setViewportOrigin and setViewportExtent each replace one half of
     * it.
     */
    private Bounds clipBounds = Bounds.EMPTY.toRectangleF2();
    /**
     * Always the same object, changed in place by setPositionFrom, so a reference from
     * getCurrentPoint sees later moves.
     */
    private PointF2 currentPoint = PointF2.ORIGIN.copy();
    /**
     * Set by subclasses while playing and read by isEmfPlus after playRecords returns.
     */
    protected boolean emfPlusFound;

    /**
     * Format codes 1 and 2 map to WmfPlayer and 3 to 5 to EmfPlayer; any other code throws.
     */
    static MetafilePlayer createPlayer(int format) {
        switch (format) {
            case 1:
            case 2:
                return new WmfPlayer();
            case 3:
            case 4:
            case 5:
                return new EmfPlayer();
            default:
                throw new ArgumentNullException2("Unknown metafile type.");
        }
    }

    public void play(MetafileHeader header, MetafileCanvas canvas, RecordCallback callback) {
        this.header = header;
        this.canvas = canvas;
        // Types 1 and 2 get an empty-slot table sized from the header; types 3 to 5 get a table
        // preloaded with stock objects.
        switch (this.header.getType()) {
            case 1:
            case 2:
                this.objectTable = new GdiObjectTable(false);
                this.reserveObjects();
                break;
            case 3:
            case 4:
            case 5:
                this.objectTable = new GdiObjectTable(true);
                this.initStockObjects();
                break;
            default:
                throw new ArgumentNullException2("Unknown metafile type.");
        }
        this.state = new DeviceState(this);
        this.stateStack = new ObjectStack<>();
        this.clipStack = new ObjectStack<>();
        this.clipBounds = new Bounds(PointF2.ORIGIN.copy(), MetafileHeader.EMPTY_SIZE.toSize());
        // The canvas begin call is skipped for type 1 and when no canvas is given.
        if (this.header.getType() != 1 && this.canvas != null) {
            this.canvas.begin();
        }
        this.playRecords();
        // The callback must be non-null; it runs only after every record has been played.
        callback.call(this.isEmfPlus());
    }

    // The object count is compared as an unsigned value.
    private void reserveObjects() {
        long index;
        // The index is masked to 32 bits before being compared with the object count; one null
        // slot is added per counted object.
        for (index = 0L; (index & 0xFFFFFFFFL) < this.header.getObjectCount(); ++index) {
            this.objectTable.add(null);
        }
    }

    protected abstract void playRecords();

    /**
     * Pushes a copy of the clip bounds and the current state, then switches to the state's parent
     * as the working state; canvas state is saved last.
     */
    public void pushState() {
        this.clipStack.push(this.clipBounds.toRectangleF2());
        this.stateStack.push(this.state);
        this.state = this.state.getParent();
        this.canvas.saveState();
    }

    /**
     * Undoes pushState in reverse order, copying the saved clip bounds back into the existing
     * clipBounds object.
     */
    public void popState() {
        this.canvas.restoreState();
        this.state = this.stateStack.pop();
        this.clipStack.pop().copyTo(this.clipBounds);
    }

    public void setViewportOrigin(PointF2 origin) {
        // A new Bounds is built rather than the old one changed, so a copy already pushed by
        // pushState is never affected.
        this.clipBounds = new Bounds(origin.getX(), origin.getY(), this.clipBounds.getWidth(), this.clipBounds.getHeight());
    }

    public void setViewportExtent(IntSize extent) {
        this.clipBounds = new Bounds(this.clipBounds.getX(), this.clipBounds.getY(), extent.getWidth(), extent.getHeight());
    }

    private void addBrush(Color color) {
        BrushObject brush = new BrushObject();
        // An empty color yields stock brush 1 instead of a colored brush.
        if (Color.equals(color, Color.EMPTY)) {
            brush.setStock(1);
        } else {
            brush.setColor(color);
        }
        this.objectTable.add(brush);
    }

    private void addPen(Color color) {
        PenObject pen = new PenObject();
        // An empty color yields stock pen 5 instead of a colored pen.
        if (Color.equals(color, Color.EMPTY)) {
            pen.setStock(5);
        } else {
            pen.setColor(color);
        }
        this.objectTable.add(pen);
    }

    private void addFont(String name) {
        FontObject font = new FontObject();
        font.setName(name);
        this.objectTable.add(font);
    }

    private void addSelectRecord() {
        RecordMarker marker = new RecordMarker();
        this.objectTable.add(marker);
    }

    // Fills the object table with the predefined stock objects.
    private void initStockObjects() {
        // The add order fixes the table indices: brushes at 0 to 5, pens at 6 to 9, fonts at 10 to
        // 14, a region at 15, fonts at 16 and 17, and record markers at 18 and 19.
        this.addBrush(Color.WHITE);
        this.addBrush(new Color(192, 192, 192));
        this.addBrush(Color.GRAY);
        this.addBrush(new Color(64, 64, 64));
        this.addBrush(Color.BLACK);
        this.addBrush(Color.EMPTY);
        this.addPen(Color.WHITE);
        this.addPen(Color.BLACK);
        this.addPen(Color.EMPTY);
        this.addPen(Color.EMPTY);
        this.addFont("Microsoft Sans Serif");
        this.addFont("Courier New");
        this.addFont("Microsoft Sans Serif");
        this.addFont("Tahoma");
        this.addFont("Microsoft Sans Serif");
        this.objectTable.add(new RegionObject());
        this.addFont("Microsoft Sans Serif");
        this.addFont("Microsoft Sans Serif");
        this.addSelectRecord();
        this.addSelectRecord();
    }

    MetafileHeader getHeader() {
        return this.header;
    }

    DeviceState getState() {
        return this.state;
    }

    Bounds getClipBounds() {
        return this.clipBounds;
    }

    protected void drawRectangle(Bounds bounds) {
        // The rectangle passes through the state transform before drawing; see transformRect.
        this.canvas.drawRect(this.transformRect(bounds.toRectangleF2()).toRectangleF2());
    }

    protected void fillRectangle(Bounds bounds) {
        this.canvas.fillRect(this.transformRect(bounds.toRectangleF2()).toRectangleF2());
    }

    protected void scaleOffset(IntSize offset) {
        // The offset is scaled by the current transform so it is applied in the same units as the
        // path.
        this.getState().getPath().offsetBy(offset.getWidth() * this.getState().getTransform().getScaleX(), offset.getHeight() * this.getState().getTransform().getScaleY());
    }

    protected void setColor(Color color) {
        this.getState().setColor(color);
    }

    protected void setBackMode(int mode) {
        this.getState().setBackMode(mode);
        // The setters below recompute the state transform after each change so later drawing uses
        // the new values.
        this.getState().updateTransform();
    }

    protected void moveTo(PointF2 point) {
        this.getState().setPosition(point.copy());
        this.getState().updateTransform();
    }

    protected void setBounds(IntSize size) {
        this.getState().setBounds(size.toSize());
        this.getState().updateTransform();
    }

    protected void lineTo(PointF2 point) {
        this.setViewportOrigin(point.copy());
        this.getState().updateTransform();
    }

    protected void extendBounds(IntSize size) {
        this.setViewportExtent(size.toSize());
        this.getState().updateTransform();
    }

    protected void addObject(GdiRecord record) {
        this.getObjectTable().add(record);
    }

    protected void setPolyFill(int mode) {
        this.getState().setPolyFill(mode);
    }

    protected void setIndex(int index) {
        this.getState().setIndex(index);
    }

    protected void selectObjectIndex(int index) {
        this.getObjectTable().select(index);
    }

    protected void setTextColor(Color color) {
        this.getState().setTextColor(color);
    }

    protected void setTextAlignment(int alignment) {
        this.getState().setTextAlignment(alignment);
    }

    protected void setRelativePoint(PointF2 point) {
        // Moves the current point and turns off the canvas's relative mode.
        this.setPositionFrom(point.copy());
        this.canvas.setRelative(false);
    }

    protected void drawLineTo(PointF2 point) {
        this.canvas.lineTo(point.copy());
        this.setPositionFrom(point.copy());
    }

    protected void drawFrame(Bounds bounds) {
        this.canvas.drawFrame(bounds.toRectangleF2());
    }

    PointF2 getCurrentPoint() {
        return this.currentPoint;
    }

    public void setPositionFrom(PointF2 point) {
        point.copyTo(this.currentPoint);
    }

    GdiObjectTable getObjectTable() {
        return this.objectTable;
    }

    static int toGdiFillMode(int wmfFillMode) {
        // Maps 1 to 0 and 2 to 1; any other value throws with the value in the message.
        switch (wmfFillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new ArgumentNullException2(StringFormatter.format("Unknown GDI fill mode[{0}].", new Object[]{wmfFillMode}));
        }
    }

    private Bounds transformRect(Bounds rect) {
        // Only two opposite corners are transformed and the rectangle is rebuilt from them, so the
        // result is always axis-aligned; e.g. (0, 0, 10, 5) under a scale of 2 becomes (0, 0, 20,
        // 10).
        PointF2[] points = new PointF2[]{new PointF2(rect.getX(), rect.getY()), new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        this.getState().getTransform().transformPoints(points);
        return Bounds.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    protected void drawBounds(IntSize bounds) {
        // The size sets both the clip bounds extent and the state's viewport size before the
        // transform is recomputed.
        IntSize extended = bounds.toSize();
        this.setViewportExtent(extended.toSize());
        this.getState().setViewportSize(extended.toSize());
        this.getState().updateTransform();
    }

    boolean isEmfPlus() {
        return this.emfPlusFound;
    }
}
