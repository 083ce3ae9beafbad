/*
 * Plays a metafile through a RenderOutput and tracks the drawing state that records change. play
 * stores the header and output and builds the object table according to the header type. It then
 * creates a fresh GraphicsState, an empty save stack and a default window transform, begins
 * output, runs the subclass's renderBody, and reports isFinished to the callback. Subclasses
 * change state only through the protected helpers, which edit the current GraphicsState, the
 * window transform, the clip or the object table. saveState and restoreState must be paired, and
 * they mirror the same push and pop on the output.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.thirdparty.engine.diagram.platform.system.drawing.FloatBounds;
import com.belvovio.metadata.internal.drawing.canvas2.FloatPoint;
import com.belvovio.metadata.internal.drawing.canvas2.FloatVector;

import java.util.Stack;

/**
 * Base class for metafile renderers.
 */
public abstract class MetafileRenderer
{
    private MetafileHeader header;

    private GraphicsState state;

    /**
     * Holds pairs pushed as the transform and then the state, so restoreState has to pop them in
     * the reverse order.
     */
    private Stack stateStack;

    protected RenderOutput output;

    private ObjectTable records;

    /**
     * Window origin as x,y and window extent as width,height. play resets it to the zero origin
     * with MetafileHeader.DEFAULT_SIZE.
     */
    private FloatBounds transform = FloatBounds.empty();

    private FloatPoint clip = FloatPoint.zero();

    /**
     * This class never writes it. play only passes its value to the callback once renderBody
     * returns.
     */
    protected boolean finished;

    public void play(MetafileHeader header, RenderOutput output, RenderCallback callback) throws Exception
    {
        this.header = header;
        this.output = output;

        // Types 1 and 2 get a table pre-filled with the header's handle count of empty slots, and
        // type 3 gets the predefined objects. Any other type throws before output.begin, so
        // nothing is drawn.
        switch (this.header.getType())
        {
            case 1:
            case 2:
                this.records = new ObjectTable(false);
                this.reserveHandles();
                break;

            case 3:
                this.records = new ObjectTable(true);
                this.addDefaultRecords();
                break;

            default:
                throw new IllegalStateException("Unknown metafile type.");
        }

        this.state = new GraphicsState(this);
        this.stateStack = new Stack();
        this.transform = new FloatBounds(FloatPoint.zero(), MetafileHeader.DEFAULT_SIZE);

        // begin is skipped when output is null. The drawing, clip and save helpers call output
        // without that check, so they require a non-null output.
        if (this.output != null)
            this.output.begin();

        this.renderBody();

        callback.onComplete(this.isFinished());
    }

    private void reserveHandles()
    {
        // The counter is masked to unsigned 32 bits before it is compared with the handle count. A
        // count of 3 adds three null entries.
        for (long i = 0; (i & 0xFFFFFFFFL) < this.header.getHandleCount(); i++)
            this.records.add(null);
    }

    protected abstract void renderBody() throws Exception;

    public void saveState()
    {
        // The pushed state object is the one restoreState brings back, and further changes go to
        // the state.copy() that replaces it.
        this.stateStack.push(this.transform);
        this.stateStack.push(this.state);
        this.state = this.state.copy();

        this.output.saveState();
    }

    public void restoreState()
    {
        // Pops the state and then the transform, which undoes saveState's push order. Calling this
        // with no matching save makes Stack.pop throw EmptyStackException.
        this.output.restoreState();

        this.state = (GraphicsState)this.stateStack.pop();
        this.transform = (FloatBounds)this.stateStack.pop();
    }

    public void setWindowOrigin(FloatPoint value)
    {
        // Changing the origin keeps the current extent. setWindowExtent below does the opposite
        // and keeps the origin.
        this.transform =  new FloatBounds(value.getX(), value.getY(), this.transform.getWidth(), this.transform.getHeight());
    }

    public void setWindowExtent(FloatVector value)
    {
        this.transform =  new FloatBounds(this.transform.getX(), this.transform.getY(), value.getX(), value.getY());
    }

    private void addPenRecord(ColorValue value)
    {
        PenRecord record = new PenRecord();
        // An empty color sets style 5 on the pen instead of a color; for brushes, style 1 plays
        // the same role.
        if (ColorValue.areEqual(value, ColorValue.EMPTY))
            record.setStyle(5);
        else
            record.setColor(value);

        this.records.add(record);
    }

    private void addBrushRecord(ColorValue value)
    {
        BrushRecord record = new BrushRecord();
        if (ColorValue.areEqual(value, ColorValue.EMPTY))
            record.setStyle(1);
        else
            record.setColor(value);

        this.records.add(record);
    }

    private void addFontRecord(String faceName)
    {
        FontRecord record = new FontRecord();
        record.setFaceName(faceName);

        this.records.add(record);
    }

    private void addStockRecord()
    {
        StockRecord record = new StockRecord();

        this.records.add(record);
    }

    private void addDefaultRecords()
    {
        // Fills the object table with the predefined pens, brushes and fonts
        this.addBrushRecord(ColorValue.WHITE);
        this.addBrushRecord(new ColorValue(192, 192, 192));
        this.addBrushRecord(ColorValue.GRAY);
        this.addBrushRecord(new ColorValue(64, 64, 64));
        this.addBrushRecord(ColorValue.BLACK);
        this.addBrushRecord(ColorValue.EMPTY);
        this.addPenRecord(ColorValue.WHITE);
        this.addPenRecord(ColorValue.BLACK);
        this.addPenRecord(ColorValue.EMPTY);
        this.addPenRecord(ColorValue.EMPTY);
        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Courier New");
        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Tahoma");
        this.addFontRecord("Microsoft Sans Serif");
        this.records.add(new PlaceholderRecord());
        this.addFontRecord("Microsoft Sans Serif");
        this.addFontRecord("Microsoft Sans Serif");
        this.addStockRecord();
        this.addStockRecord();
    }

    public MetafileHeader getHeader()
    {
        return this.header;
    }

    public GraphicsState getState()
    {
        return this.state;
    }

    public FloatBounds getTransform()
    {
        return this.transform;
    }

    protected void fillBounds(FloatBounds boundingBox)
    {
        this.output.fillRectangle(this.toDeviceBounds(boundingBox));
    }

    protected void strokeBounds(FloatBounds boundingBox)
    {
        this.output.strokeRectangle(this.toDeviceBounds(boundingBox));
    }

    protected void scaleOffset(FloatVector offset)
    {
        // The offset is scaled by the state transform's scale factors before it is applied. For
        // example, an offset of (2, 3) with scales (10, 0.5) translates by (20, 1.5).
        this.getState().getOffset().translate(
                offset.getX() * this.getState().getTransform().getScaleX(),
                offset.getY() * this.getState().getTransform().getScaleY());
    }

    protected void setColor(ColorValue value)
    {
        this.getState().setColor(value);
    }

    protected void setTextMode(int value)
    {
        // setTextMode, moveTo, setWindowSize and the extent and origin helpers call update() after
        // their change. The color, brush, pen, line width and font setters do not.
        this.getState().setTextMode(value);
        this.getState().update();
    }

    protected void moveTo(FloatPoint value)
    {
        this.getState().setOrigin(value);
        this.getState().update();
    }

    protected void setBrushStyle(int value)
    {
        this.getState().setBrushStyle(value);
    }

    protected void setWindowSize(FloatVector value)
    {
        this.getState().setExtent(value);
        this.getState().update();
    }

    protected void setPenColor(ColorValue value)
    {
        this.getState().setPenColor(value);
    }

    protected void setLineWidth(int value)
    {
        this.getState().setLineWidth(value);
    }

    protected void resetClip(FloatPoint value)
    {
        // Both clip helpers keep the clip field equal to the new value. This one then turns
        // clipping off in the output, while applyClip first hands the value to the output.
        this.setClip(value);
        this.output.setClipEnabled(false);
    }

    protected void applyClip(FloatPoint value)
    {
        this.output.setClip(value);
        this.setClip(value);
    }

    protected void setFontIndex(int value)
    {
        this.getState().setFontIndex(value);
    }

    protected void addObjectIndex(int value)
    {
        this.getRecords().addIndex(value);
    }

    protected void drawRectangle(FloatVector value)
    {
        // Only the window extent changes, and the state is then updated. Nothing is sent to
        // output.
        this.setWindowExtent(value);
        this.getState().update();
    }

    protected void drawRectangleInset(FloatVector value)
    {
        setWindowExtent(value);
        this.getState().setInsetExtent(value);
        this.getState().update();
    }

    protected void fillRegion(FloatBounds value)
    {
        this.output.fillRegion(value);
    }

    protected void lineTo(FloatPoint value)
    {
        // Only the window origin moves, and the state is then updated. Nothing is sent to output.
        setWindowOrigin(value);
        this.getState().update();
    }

    protected void appendRecord(GraphicsRecord value)
    {
        this.getRecords().add(value);
    }

    public FloatPoint getClip()
    {
        return this.clip;
    }

    public void setClip(FloatPoint value)
    {
        this.clip = value;
    }

    public ObjectTable getRecords()
    {
        return this.records;
    }

    private FloatBounds toDeviceBounds(FloatBounds bounds)
    {
        // Maps the top-left and bottom-right corners through the state transform and rebuilds the
        // bounds from them. For example, (x 1, y 2, w 3, h 4) under a scale of 2 gives corners (2,
        // 4) and (8, 12), so the result is x 2, y 4, w 6, h 8.
        FloatPoint[] target =
        {
            new FloatPoint(bounds.getX(), bounds.getY()),
            new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight())
        };
        this.getState().getTransform().transformPoints(target);
        return FloatBounds.fromLTRB(
                target[0].getX(), target[0].getY(),
                target[1].getX(), target[1].getY());
    }

    public boolean isFinished()
    {
        return this.finished;
    }
}
