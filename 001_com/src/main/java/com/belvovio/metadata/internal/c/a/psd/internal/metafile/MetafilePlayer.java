/*
 * Replays the records of a metafile while tracking the drawing state, and sends the resulting
 * drawing calls to a MetafileRecordHandler. create picks a WMF or EMF player by type, and init is
 * then called once. It fills the object table, builds a fresh state and an empty save stack,
 * signals the handler, runs the subclass's playRecords, and finally passes the initialized flag to
 * the layout. While records play, subclasses use the protected helpers to change the shared state,
 * bounds and current point, to add table entries, and to forward transformed shapes to the
 * handler.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.metafile;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ImagingException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.collections.ObjectStack;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.PointF;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.Color;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.lang.Operators;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.text.StringFormatter;

/*
 * Plays metafile records, keeping the drawing state, its saved copies and the object table.
 */
abstract class MetafilePlayer {

    /**
     * Current drawing point; applyOrigin writes into this object rather than replacing it, so
     * getOriginPoint callers hold a live view.
     */
    private PointF origin
            = PointF.EMPTY.copy();

    /**
     * Replaced by a new rectangle on every change, so a reference already pushed by popState keeps
     * its saved values.
     */
    private RectangleF bounds
            = RectangleF.EMPTY.copy();

    protected MetafileRecordHandler handler;

    private DateValueFunction metafile;
    private BlobFunction state;
    private ObjectStack stateStack;
    private Holder recorder;

    protected boolean initialized;

    /**
     * Types 1 and 2 get a WMF player and types 3 to 5 an EMF player; any other value throws.
     */
    static MetafilePlayer create(int type) {
        switch (type) {
            case 1:
            case 2:
                return new WmfPlayer();
            case 3:
            case 4:
            case 5:
                return new EmfPlayer();
            default:
                throw new ImagingException("Unknown metafile type.");
        }
    }

    void init(DateValueFunction metafile, MetafileRecordHandler handler, LayoutBase layout) {
        this.metafile = metafile;
        this.handler = handler;

        // Type 1 or 2 starts the object table as one empty slot per declared object; types 3 to 5
        // start it with the nineteen default objects instead.
        switch (this.metafile.getType()) {
            case 1:
            case 2:
                recorder = new Holder(false);
                emitEmptyRecords();
                break;
            case 3:
            case 4:
            case 5:
                recorder = new Holder(true);
                addDefaultObjects();
                break;
            default:
                throw new ImagingException("Unknown metafile type.");
        }

        // State and stack must exist before playRecords runs, since the record helpers read and
        // change them.
        state = new BlobFunction(this);
        stateStack = new ObjectStack();

        bounds = new RectangleF(PointF.EMPTY.copy(),
                DateValueFunction.DEFAULT_SIZE.copy());

        // beginRecords is skipped for type 1 and when no handler was given.
        if (this.metafile.getType() != 1 && this.handler != null) {
            this.handler.beginRecords();
        }

        playRecords();
        // Read after playback so that anything playRecords sets in initialized is what the layout
        // receives.
        layout.setInitialized(initialized);
    }


    private void emitEmptyRecords() {
        // Fills the table with nulls so that record indices up to the metafile's object count have
        // a slot.
        for (long index = 0; Operators.castToInt32(Long.valueOf(index), 10) < metafile.getObjectCount(); index++) {
            recorder.add(null);
        }
    }

    protected abstract void playRecords();

    /**
     * Pushes bounds first and state second, then keeps working on a copy of the state so that
     * later changes leave the pushed one untouched.
     */
    void popState() {
        stateStack.push(bounds);
        stateStack.push(state);
        state = state.copy();
        handler.onRestore();
    }


    /**
     * Pops in the reverse order of popState: state first, then bounds, whose values are copied
     * into the current bounds object.
     */
    void endPlayback() {
        handler.beginDraw();
        state = (BlobFunction) stateStack.pop();
        Operators.cast(stateStack.pop(), RectangleF.class).copyTo(bounds);
    }

    void setOrigin(PointF point) {
        bounds = new RectangleF(point.getX(), point.getY(), bounds.getWidth(),
                bounds.getHeight());
    }

    void setBoundsSize(SizeF size) {
        bounds = new RectangleF(bounds.getX(), bounds.getY(), size.getWidth(),
                size.getHeight());
    }

    private void addSolidBrush(Color color) {
        BrushObject brush = new BrushObject();
        // A transparent brush gets style 1 and no color; any other color is stored as is.
        if (Color.areEqual(color, Color.TRANSPARENT)) {
            brush.setStyle(1);
        } else {
            brush.setColor(color);
        }
        recorder.add(brush);
    }

    private void addPenColor(Color color) {
        PenObject pen = new PenObject();
        // Transparent maps to a null pen instead of a pen with a transparent color.
        if (Color.areEqual(color, Color.TRANSPARENT)) {
            pen.setStyle(5);//PS_NULL
        } else {
            pen.setColor(color);
        }
        recorder.add(pen);
    }

    private void addFont(String name) {
        FontObject font = new FontObject();
        font.setFaceName(name);
        recorder.add(font);
    }

    private void addSelectObject() {
        AbsFunction select = new AbsFunction();
        recorder.add(select);
    }

    // preloads the default brushes, pens, fonts and palette into the object table
    private void addDefaultObjects() {
        addSolidBrush(Color.BLACK);
        addSolidBrush(Color.WHITE);
        addSolidBrush(Color.WINDOW);
        addSolidBrush(new Color(64, 64, 64));
        addSolidBrush(Color.WHITE);
        addSolidBrush(Color.TRANSPARENT);
        addPenColor(Color.BLACK);
        addPenColor(Color.WHITE);
        addPenColor(Color.TRANSPARENT);
        addPenColor(Color.TRANSPARENT);
        addFont("Microsoft Sans Serif");
        addFont("Courier New");
        addFont("Microsoft Sans Serif");
        addFont("Tahoma");
        addFont("Microsoft Sans Serif");
        recorder.add(new PaletteObject());
        addFont("Microsoft Sans Serif");
        addFont("Microsoft Sans Serif");
        addSelectObject();
        addSelectObject();
    }

    DateValueFunction getMetafile() {
        return metafile;
    }

    BlobFunction getState() {
        return state;
    }

    RectangleF getBounds() {
        return bounds;
    }

    protected void drawRect(RectangleF rect) {
        handler.drawRect(transformBounds(rect));
    }

    protected void fillRect(RectangleF rect) {
        handler.fillRect(transformBounds(rect));
    }

    /**
     * Extent is the given size times the transform's scale, e.g. size 100 by 50 with scales 2 and
     * 0.5 gives 200 by 25.
     */
    protected void scaleSize(SizeF scale) {

        state.getExtent().set(scale.getWidth()
                * state.getTransform().getScaleX(), scale.getHeight()
                * state.getTransform().getScaleY());

    }

    protected void setColor(Color color) {
        state.setColor(color);
    }

    /**
     * The apply and select helpers call update after each change; setColor, setValue, setFlag,
     * setBrushColor and setMode do not.
     */
    protected void selectIndex(int index) {
        state.setSelectedIndex(index);
        state.update();
    }

    protected void applyPoint(PointF point) {
        state.setPoint(point);
        state.update();
    }

    protected void applySize(SizeF size) {
        state.setSize(size);
        state.update();
    }

    protected void applyOriginPoint(PointF origin) {
        setOrigin(origin);
        state.update();
    }

    protected void applyBoundsSize(SizeF size) {
        setBoundsSize(size);
        state.update();
    }

    protected void addRecord(GraphicsObject record) {
        recorder.add(record);
    }

    protected void setValue(int value) {
        state.setValue(value);
    }

    protected void addIntRecord(int value) {
        recorder.addIndex(value);
    }

    protected void setFlag(int flag) {
        state.setFlag(flag);
    }

    protected void setBrushColor(Color color) {
        state.setBrushColor(color);
    }

    protected void setMode(int mode) {
        state.setMode(mode);
    }

    /**
     * Stores the new point and tells the handler that no figure is open, without drawing or moving
     * the handler's pen.
     */
    protected void moveOrigin(PointF point) {
        applyOrigin(point);
        handler.setFigureStarted(false);
    }

    /**
     * Moves the handler's pen first, then records the same point as the current one.
     */
    protected void updateOrigin(PointF point) {
        handler.moveTo(point);
        applyOrigin(point);
    }

    protected void clipRect(RectangleF boundaries) {
        handler.setClipRect(boundaries);
    }

    PointF getOriginPoint() {
        return origin;
    }

    void applyOrigin(PointF point) {
        point.copyTo(origin);
    }

    Holder getRecorder() {
        return recorder;
    }

    /**
     * EMF fill mode 1 becomes 0 and 2 becomes 1; anything else throws with the bad value in the
     * message.
     */
    static int toGdiFillMode(int emfFillMode) {
        switch (emfFillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new ImagingException(StringFormatter.format(
                        "Unknown GDI fill mode[{0}].",
                        new Object[]{Integer.valueOf(emfFillMode)}));
        }
    }

    /**
     * Transforms only the top-left and bottom-right corners and rebuilds the rectangle from them,
     * e.g. rectangle 10,20 with size 30 by 40 under a scale of 2 gives 20,40 to 80,120, so a width
     * of 60 and a height of 80.
     */
    private RectangleF transformBounds(RectangleF rect) {
        PointF[] transformed = {
                new PointF(rect.getX(),
                        rect.getY()),
                new PointF(rect.getX() + rect.getWidth(),
                        rect.getY() + rect.getHeight())
        };

        state.getTransform().transformPoints(transformed);

        return RectangleF.fromLTRB(transformed[0].getX(),
                transformed[0].getY(),
                transformed[1].getX(),
                transformed[1].getY());
    }

    /**
     * Keeps the bounds size and the state extent equal, then updates the state.
     */
    protected void applyBounds(SizeF bounds) {
        setBoundsSize(bounds);
        state.setExtent(bounds);
        state.update();
    }
}
