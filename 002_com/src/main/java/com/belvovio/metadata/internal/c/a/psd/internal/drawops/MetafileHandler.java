/*
 * Turns a parsed metafile header into drawing calls on a record handler. createHandler picks a
 * concrete subclass by metafile type, and initialize must then be called once. It fills the object
 * record table, sets up the device context and viewport, starts the renderer and runs the
 * subclass's processRecords. At the end it reports whether bounds were found. Drawing helpers map
 * coordinates through the current device context's transform before passing them on. saveState and
 * restoreState keep the viewport and context on a shared stack in step with the renderer's own
 * state stack.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.collections.StateStack;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.util.TypeUtils;

abstract class MetafileHandler {
    private MetafileHeader metafile;

    /**
     * Null is tolerated only by the start() check in initialize; the drawing helpers call it
     * without checks.
     */
    protected MetafileRecordHandler renderer;

    private DeviceContext state;
    private StateStack stateStack;
    private RecordList records;
    private RectangleF viewport = RectangleF.EMPTY.copy();
    /**
     * Kept as its own instance because copyPointTo writes into it in place, which would otherwise
     * change the shared EMPTY constant.
     */
    private PointF currentPoint = PointF.EMPTY.copy();
    /**
     * Set by subclasses while processing and passed to the completion listener.
     */
    protected boolean hasBounds;

    /**
     * Types 1 and 2 get WmfHandler, types 3 to 5 get DrawOpExecutor, and any other value throws.
     */
    static MetafileHandler createHandler(int type)
    {
        switch (type)
        {
            case 1:
            case 2:
                return new WmfHandler();

            case 3:
            case 4:
            case 5:
                return new DrawOpExecutor();

            default:
                throw new ArgumentException3("Unknown metafile type.");
        }
    }

    /**
     * Table setup must come before processRecords, since records refer to object slots by
     * position.
     */
    void initialize(MetafileHeader metafile, MetafileRecordHandler renderer, CompletionListener listener)
    {
        this.metafile = metafile;
        this.renderer = renderer;
        switch (this.metafile.getType())
        {
            case 1:
            case 2:
                // Types 1 and 2 start with one null slot per declared object; types 3 to 5 start
                // with the stock objects from addDefaults.
                records = new RecordList(false);

                addPlaceholders();
                break;

            case 3:
            case 4:
            case 5:
                records = new RecordList(true);

                addDefaults();
                break;

            default:
                throw new ArgumentException3("Unknown metafile type.");
        }

        state = new DeviceContext(this);
        stateStack = new StateStack();

        viewport = new RectangleF(
                PointF.EMPTY.copy(),
                MetafileHeader.DEFAULT_SIZE.copy());

        // Type 1 skips start() while type 2 still calls it, so the two types share a table layout
        // but differ here.
        if (this.metafile.getType() != 1 && this.renderer != null)
        {
            this.renderer.start();
        }

        processRecords();

        listener.onComplete(hasBounds);
    }

    // Reserves an empty slot for every object declared in the header.
    private  void addPlaceholders() {
        // The loop runs once per declared object, so an object count of zero adds nothing.
        for (long index = 0; TypeUtils.convert(index, 10) < metafile.getObjectCount(); index += 1)
        {
            records.add(null);
        }
    }

    protected abstract void processRecords();

    void saveState()
    {
        // The viewport is pushed before the context, so restoreState must pop in the reverse
        // order.
        stateStack.push(viewport);
        stateStack.push(state);

        // The pushed context stays as a snapshot because later changes go to this copy.
        state = state.copy();
        renderer.saveState();
    }

    void restoreState()
    {
        renderer.restoreState();

        state = (DeviceContext)stateStack.pop();
        // The saved rectangle is copied into the current viewport object rather than replacing the
        // reference.
        TypeUtils.cast(stateStack.pop(), RectangleF.class).copyTo(viewport);
    }

    void setOrigin(PointF point){
        // Builds a new rectangle instead of mutating, so a viewport already pushed by saveState
        // keeps its old values.
        viewport = new RectangleF(point.getX(), point.getY(), viewport.getWidth(), viewport.getHeight());
    }

    void setSize(SizeF size){
        viewport = new RectangleF(viewport.getX(), viewport.getY(), size.getWidth(), size.getHeight());
    }

    private  void addBrushColor(Brush color) {
        ClipRecordReader clipRecord = new ClipRecordReader();
        // An empty brush becomes a style-1 record with no color.
        if (Brush.areEqual(color, Brush.EMPTY))
        {
            clipRecord.setStyle(1);
        }
        else
        {
            clipRecord.setColor(color);
        }
        records.add(clipRecord);
    }

    private  void addPenColor(Brush color) {
        PenRecord penRecord = new PenRecord();
        // An empty pen becomes a style-5 record with no color.
        if (Brush.areEqual(color, Brush.EMPTY))
        {
            penRecord.setStyle(5);
        }
        else
        {
            penRecord.setColor(color);
        }
        records.add(penRecord);
    }

    private  void addFont(String name) {
        ColorRecordReader fontRecord = new ColorRecordReader();

        fontRecord.setFontName(name);

        records.add(fontRecord);
    }

    private  void addSaveRecord() {
        SaveStateRecord saveRecord = new SaveStateRecord();

        records.add(saveRecord);
    }

    // Fills the record list with the predefined stock brushes, pens and fonts.
    private  void addDefaults() {
        // Order fixes the stock indexes: brushes take 0 to 5, pens 6 to 9, fonts 10 to 14, the end
        // record 15, fonts 16 and 17, and save records 18 and 19.
        addBrushColor(Brush.WHITE);
        addBrushColor(new Brush(192, 192, 192));
        addBrushColor(Brush.GRAY);
        addBrushColor(new Brush(64, 64, 64));
        addBrushColor(Brush.BLACK);
        addBrushColor(Brush.EMPTY);

        addPenColor(Brush.WHITE);
        addPenColor(Brush.BLACK);
        addPenColor(Brush.EMPTY);
        addPenColor(Brush.EMPTY);

        addFont("Microsoft Sans Serif");
        addFont("Courier New");
        addFont("Microsoft Sans Serif");
        addFont("Tahoma");
        addFont("Microsoft Sans Serif");

        records.add(new EndRecord());
        addFont("Microsoft Sans Serif");
        addFont("Microsoft Sans Serif");

        addSaveRecord();
        addSaveRecord();
    }

    MetafileHeader getMetafile(){
        return metafile;
    }

    DeviceContext getState(){
        return state;
    }

    RectangleF getViewport(){
        return viewport;
    }

    protected void fillRectangle(RectangleF rect)
    {
        renderer.fillRectangle(transformRect(rect));
    }

    protected void drawRectangle(RectangleF rect)
    {
        renderer.drawRectangle(transformRect(rect));
    }

    protected void moveTo(SizeF size)
    {
        // The offset is scaled per axis, so a move of (10, 5) with scales (2, 3) shifts the region
        // by (20, 15).
        state.getRegion().translate(size.getWidth() * state.getTransform().getScaleX(), size.getHeight() * state.getTransform().getScaleY());
    }

    protected void setColor(Brush color)
    {
        state.setColor(color);
    }

    protected void addRecord(Record record){
        records.add(record);
    }

    protected void setPenIndex(int index)
    {
        state.setPenIndex(index);
    }

    protected void addFlag(int flag)
    {
        records.addFlag(flag);
    }

    protected void setBrushIndex(int index)
    {
        state.setBrushIndex(index);
    }

    protected void setFontIndex(int index)
    {
        state.setFontIndex(index);
    }

    protected void setTextColor(Brush color)
    {
        state.setTextColor(color);
    }

    protected void setMode(int mode)
    {
        // Each context setter is followed by updateTransform so later coordinates use the new
        // mapping.
        state.setMode(mode);
        state.updateTransform();
    }

    protected void setPosition(PointF point)
    {
        state.setPosition(point);
        state.updateTransform();
    }

    protected void setExtent(SizeF size)
    {
        state.setExtent(size);
        state.updateTransform();
    }

    /**
     * Changes the handler's viewport, not the context, and then recomputes the context's
     * transform.
     */
    protected void updateOrigin(PointF point)
    {
        setOrigin(point);
        state.updateTransform();
    }

    protected void setPointRelative(PointF point)
    {
        copyPointTo(point);
        // Stores the point before ending the current figure, so a following line starts from it.
        renderer.endFigure(false);
    }

    protected void setPointAndUpdate(PointF point)
    {
        // Draws first and only then records the target as the current point.
        renderer.lineTo(point);
        copyPointTo(point);
    }

    protected void setViewportRect(RectangleF rect)
    {
        this.renderer.setViewport(rect);
    }

    PointF getCurrentPoint(){
        return currentPoint;
    }

    void copyPointTo(PointF point){
        point.copyTo(currentPoint);
    }

    RecordList getRecords(){
        return records;
    }

    /**
     * Fill mode 1 maps to 0 and 2 maps to 1; anything else throws with the value in the message.
     */
    static int mapFillMode(int mode)
    {
        switch (mode)
        {
            case 1:
                return 0;

            case 2:
                return 1;

            default:
                throw new ArgumentException3(StringFormatter.format("Unknown GDI fill mode[{0}].", mode));
        }
    }

    // Maps the rectangle's corners through the current transform.
    private RectangleF transformRect(RectangleF rect)
    {
        // Only two opposite corners are mapped, so rotation or shear is not carried into the
        // result.
        PointF[] points = {new PointF(rect.getX(), rect.getY()), new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())};
        state.getTransform().transformPoints(points);
        // For example, (0, 0, 10, 20) under a uniform scale of 2 gives corners (0, 0) and (20,
        // 40), which is a 20 by 40 rectangle.
        return RectangleF.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    protected void updateExtent(SizeF size)
    {
        setSize(size);
        state.updateTransform();
    }

    /**
     * Unlike updateExtent, this also stores the size in the device context before recomputing the
     * transform.
     */
    protected void setSizeAndUpdate(SizeF size)
    {
        setSize(size);
        state.setSize(size);
        state.updateTransform();
    }
}
