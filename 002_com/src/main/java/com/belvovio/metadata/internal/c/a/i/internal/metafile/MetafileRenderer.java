/*
 * Drives the rendering of a parsed metafile into a RenderTarget. Create picks a concrete renderer
 * by metafile type, and Initialize then sets up the object record list, the graphics context, the
 * state stack and the default bounds before calling the subclass's run and reporting success to
 * the TableReader. Subclasses change the shared ModuleContext, the bounds, the current position
 * and the record list through the protected helpers, which either send geometry to the target or
 * follow a context change with update. pushState and popState must be called in matched pairs.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.core.api.imaging.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.core.api.imaging.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

abstract class MetafileRenderer {
    private WmfHeaderReader header;

    protected RenderTarget target;

    private ModuleContext context;
    private ObjectStack stateStack;
    private RecordList records;
    private RectangleF bounds = RectangleF.empty.copy();

    private final PointF2 position = PointF2.empty.copy();

    protected boolean success;

    /**
     * Types 1 and 2 share one renderer and types 3 to 5 share another; any other value throws
     * instead of returning null.
     */
    static MetafileRenderer Create(int metafileType) {
        switch (metafileType) {
            case 1:
            case 2:
                return new ScalingAwareElement();

            case 3:
            case 4:
            case 5:
                return new AxisElement();

            default:
                throw new ArgumentException3("Unknown metafile type.");
        }
    }

    void Initialize(WmfHeaderReader headerReader, RenderTarget renderTarget, TableReader tableReader) {
        this.header = headerReader;
        this.target = renderTarget;

        // Types 1 and 2 start with one empty slot per object the header counts, while types 3 to 5
        // start with a fixed set of default records.
        switch (this.header.getMetafileType()) {
            case 1:
            case 2:
                this.records = new RecordList(false);
                this.fillRecords();

                break;

            case 3:
            case 4:
            case 5:
                this.records = new RecordList(true);
                this.initializeDefaults();

                break;

            default:
                throw new ArgumentException3("Unknown metafile type.");
        }

        this.context = new ModuleContext(this);
        this.stateStack = new ObjectStack();

        this.bounds = new RectangleF(PointF2.empty.copy(), WmfHeaderReader.defaultSize.copy());

        // Type 1 never calls begin on the target, and a null target is skipped here only; later
        // drawing helpers call the target without checking it.
        if (this.header.getMetafileType() != 1 && this.target != null)
            this.target.begin();

        // run fills in success, which is read only after run returns.
        this.run();
        tableReader.setResult(this.success);
    }

    // Reserves an empty slot for each object counted in the header.
    private void fillRecords() {
        final int count = header.getObjectCount();

        // A header count of zero or less leaves the list empty.
        for (long i = 0L; i < count; i++) {
            records.add(null);
        }
    }

    protected abstract void run();

    /**
     * Bounds go on the stack first and the context second, so popState must pop in the reverse
     * order. The live context is replaced by a copy, so later changes leave the saved one
     * untouched.
     */
    void pushState() {
        this.stateStack.push(this.bounds);
        this.stateStack.push(this.context);
        this.context = this.context.copy();

        this.target.save();
    }

    void popState() {
        this.target.restore();
        this.context = (ModuleContext) this.stateStack.pop();
        // The saved values are copied into the current bounds object rather than replacing the
        // reference.
        ObjectConverter.requireNotNull(this.stateStack.pop(), RectangleF.class).copyTo(this.bounds);
    }

    void setOrigin(PointF2 origin) {
        this.bounds = new RectangleF(origin.getX(), origin.getY(), this.bounds.getWidth(), this.bounds.getHeight());
    }

    void setSize(PointF size) {
        this.bounds = new RectangleF(this.bounds.getX(), this.bounds.getY(), size.getX(), size.getY());
    }

    private void addPen(Color2 color) {
        final PolylineRecord pen = new PolylineRecord();

        // A transparent pen gets style 1 and no color.
        if (Color2.areEqual(color, Color2.TRANSPARENT))
            pen.setStyle(1);
        else
            pen.setColor(color);

        this.records.add(pen);
    }

    private void addBrush(Color2 color) {
        final PolygonRecord brush = new PolygonRecord();

        // A transparent brush gets style 5 and no color.
        if (Color2.areEqual(color, Color2.TRANSPARENT))
            brush.setStyle(5);
        else
            brush.setColor(color);

        this.records.add(brush);
    }

    private void addFont(String name) {
        final BitmapRecord font = new BitmapRecord();

        font.setName(name);
        this.records.add(font);
    }

    private void addEmptyRecord() {
        final EmptyRecord nullRecord = new EmptyRecord();

        this.records.add(nullRecord);
    }

    /**
     * Appends six pens, four brushes, the font records, one text record and two empty records. The
     * order fixes each default's position in the list, so reordering these calls would change
     * which record an index refers to.
     */
    private void initializeDefaults() {
        this.addPen(Color2.WHITE);
        this.addPen(new Color2(192, 192, 192));
        this.addPen(Color2.GRAY);
        this.addPen(new Color2(64, 64, 64));
        this.addPen(Color2.BLACK);
        this.addPen(Color2.TRANSPARENT);

        this.addBrush(Color2.WHITE);
        this.addBrush(Color2.BLACK);
        this.addBrush(Color2.TRANSPARENT);
        this.addBrush(Color2.TRANSPARENT);

        this.addFont("Microsoft Sans Serif");
        this.addFont("Courier New");

        this.addFont("Microsoft Sans Serif");
        this.addFont("Tahoma");

        this.addFont("Microsoft Sans Serif");
        this.records.add(new TextRecord());

        this.addFont("Microsoft Sans Serif");
        this.addFont("Microsoft Sans Serif");

        this.addEmptyRecord();
        this.addEmptyRecord();
    }

    WmfHeaderReader getHeader() {
        return header;
    }

    ModuleContext getContext() {
        return context;
    }

    RectangleF getBounds() {
        return bounds;
    }

    protected void emitRect(RectangleF rectangle) {
        this.target.writeRect(toDeviceBounds(rectangle));
    }

    protected void emitArea(RectangleF rectangle) {
        this.target.writeArea(toDeviceBounds(rectangle));
    }

    /**
     * The offset is scaled by the world transform before it is applied to the page transform. For
     * example, point (5, 3) with world scale (2, 4) translates the page transform by (10, 12).
     */
    protected void translate(PointF point) {
        this.context.getPageTransform().translate(point.getX() * this.context.getWorldTransform().getScaleX(), (point.getY() * this.context.getWorldTransform().getScaleY()));
    }

    protected void selectColor(Color2 color2) {
        this.context.setColor(color2);
    }

    protected void selectIndex(int index) {
        this.context.setMappingMode(index);
        this.context.update();
    }

    protected void moveTo(PointF2 location) {
        this.context.setOrigin(location);
        this.context.update();
    }

    protected void resize(PointF size) {
        this.context.setExtent(size);
        this.context.update();
    }

    /**
     * Unlike moveTo, this changes the renderer's own bounds rather than the context origin, then
     * refreshes the context.
     */
    protected void moveOrigin(PointF2 location) {
        this.setOrigin(location);
        this.context.update();
    }

    protected void setExtentAndUpdate(PointF size) {
        this.setSize(size);
        this.context.update();
    }

    protected void addRecord(AngleRange record) {
        this.records.add(record);
    }

    protected void setMode(int mode) {
        this.context.setMode(mode);
    }

    /**
     * Removes the record at the given index from the list.
     */
    protected void addIndexed(int index) {
        this.records.removeAt(index);
    }

    protected void setIndex(int index) {
        this.context.setIndex(index);
    }

    protected void setBrushColor(Color2 color2) {
        this.context.setBackColor(color2);
    }

    protected void setSlot(int slot) {
        this.context.setSlot(slot);
    }

    /**
     * Stores the new position and deactivates the target without drawing anything.
     */
    protected void updatePosition(PointF2 position) {
        copyPosition(position);

        target.setActive(false);
    }

    protected void drawPosition(PointF2 position) {
        target.drawTo(position);
        copyPosition(position);
    }

    protected void drawBounds(RectangleF bounds) {
        target.addBounds(bounds);
    }

    PointF2 getPosition() {
        return position;
    }

    /**
     * Copies the argument into the existing position object, so a reference obtained from
     * getPosition keeps seeing the current value.
     */
    void copyPosition(PointF2 target) {
        target.copyTo(position);
    }

    RecordList getRecords() {
        return records;
    }

    /**
     * Maps 1 to 0 and 2 to 1. Any other value throws, so 3 gives "Unknown GDI fill mode[3]."
     */
    static int convertFillMode(int fill) {
        switch (fill) {
            case 1:
                return 0;
            case 2:
                return 1;

            default:
                throw new ArgumentException3(StringHelper.format("Unknown GDI fill mode[{0}].", new Object[]{fill}));
        }
    }

    /**
     * Only the top-left and bottom-right corners are transformed, and the rectangle is rebuilt
     * from them. For example, (10, 20, 30, 40) under a pure scale of 2 yields corners (20, 40) and
     * (80, 120), so the result is 60 wide and 80 high.
     */
    private RectangleF toDeviceBounds(RectangleF bounds) {
        final PointF2[] points = {new PointF2(bounds.getX(), bounds.getY()),
                new PointF2((bounds.getX() + bounds.getWidth()), (bounds.getY() + bounds.getHeight()))};

        this.context.getWorldTransform().transformPoints(points);

        return RectangleF.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    /**
     * Updates both the renderer's bounds size and the context extent before refreshing the
     * context.
     */
    protected void applyExtent(PointF size) {
        this.setSize(size);
        this.context.adjustExtent(size);
        this.context.update();
    }
}
