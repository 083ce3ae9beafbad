/*
 * Base for playing back a metafile's records against a render target. create picks a subclass by
 * metafile type. begin stores the header, output and target and seeds the object list: empty slots
 * for types 1 and 2, preset brushes, text colours and fonts for types 3 to 5. It then builds the
 * initial GraphicsState, copies the bounds into the viewport, initializes the target (except for
 * type 1 or a null target), runs the subclass's playRecords and finally reports the emfPlus flag
 * to the output. The protected helpers used by subclasses change the shared GraphicsState or
 * viewport and call updateTransform afterwards, so later drawing uses the new mapping. saveState
 * and restoreState must be paired; they push and pop the state and forward save and restore to the
 * target.
 */
package com.belvovio.metadata.internal.imaging.drawing.metafile.internal.playback;

import com.belvovio.metadata.internal.imaging.drawing.metafile.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.imaging.drawing.metafile.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.geometry.PointF;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.geometry.RectF;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.geometry.SizeF;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.graphics.ColorFactory;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.headers.MetafileHeader;
import com.belvovio.metadata.internal.imaging.drawing.metafile.internal.rendering.PlaybackOutput;
import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.imaging.drawing.metafile.ms.System.StringHelper;

public abstract class MetafileRecordPlayer {

    private RectF viewport = RectF.EMPTY.copy();
    private RecordList recordList;
    private GraphicsState state;
    private NodeStack<GraphicsState>
            stateStack;
    private PointF currentPoint = PointF.EMPTY.copy();
    protected boolean emfPlus;
    private MetafileHeader header;
    private PlaybackOutput output;

    public static MetafileRecordPlayer create(int metafileType) {
        switch (metafileType) {
            case 1:
            case 2:
                return new WmfRecordPlayer();
            case 3:
            case 4:
            case 5:
                return new MetafileRecordPlayer2();
            default:
                throw new InvalidOperationException2("Unknown metafile type.");
        }
    }

    /**
     * The order matters: the record list must exist before the subclass plays records, the state
     * is built from the header, and playback runs only after viewport and target are ready.
     */
    public final void begin(MetafileHeader header, RenderTarget renderTarget, PlaybackOutput output, RectF bounds) {
        this.setOutput(output);
        this.header = header;
        this.target = renderTarget;

        switch (this.header.getType()) {
            case 1:
            case 2: {
                this.recordList = new RecordList(false);
                this.fillWmfStates();
                break;
            }

            case 3:
            case 4:
            case 5: {
                this.recordList = new RecordList(true);
                this.fillEmfStates();
                break;
            }

            default: {
                throw new InvalidOperationException2("Unknown metafile type.");
            }
        }

        this.state = new GraphicsState(this, this.header);
        this.stateStack = new NodeStack<>();

        // Bounds are copied into the existing viewport instance instead of replacing the
        // reference.
        bounds.copyTo(this.viewport);
        if (this.header.getType() != 1 &&
                this.target != null) {
            this.target.initialize();
        }

        this.playRecords();
        // emfPlus is read only after playRecords, during which subclasses may set the protected
        // field.
        output.setEmfPlus(this.isEmfPlus());
    }

    // Reserves an empty object slot for each object declared in the header.
    private void fillWmfStates() {
        // Adds one null slot per object declared in the header, so index-based object selection
        // during playback points at existing positions. A count of zero leaves the list empty. The
        // counter is masked to its low 32 bits before each comparison.
        for (long i = 0; (i & 0xffffffffL) < this.header.getNumberOfObjects(); i++) {
            this.recordList.add(null);
        }
    }

    protected abstract void playRecords();

    /**
     * The current viewport is saved into the state before the push. Playback continues on a copy
     * of the state, so changes made after a save do not alter the pushed state.
     */
    public final void saveState() {
        this.state.setViewport(viewport.copy());
        this.stateStack.push(this.state);
        this.state = this.state.copy();
        this.target.save();
    }

    /**
     * Reverses saveState: restores the target, takes back the pushed state and copies its saved
     * viewport into the live viewport.
     */
    public final void restoreState() {
        this.target.restore();
        this.state = this.stateStack.pop();
        this.state.getViewport().copyTo(this.viewport);
    }

    /**
     * Replaces the viewport with a new rectangle at the given position, keeping its current width
     * and height.
     */
    public final void setPosition(PointF position) {
        this.viewport = new RectF(position.getX(), position.getY(), this.viewport.getWidth(), this.viewport.getHeight());
    }

    public final void setSize(SizeF size) {
        this.viewport = new RectF(this.viewport.getX(), this.viewport.getY(), size.getWidth(), size.getHeight());
    }

    private void addBrushColor(ColorFactory color) {
        BrushRecord brush = new BrushRecord();
        // Transparent is stored as style 1 with no colour; any other colour sets the brush colour.
        if (ColorFactory.areEqual(color, ColorFactory.TRANSPARENT)) {
            brush.setStyle(1);
        } else {
            brush.setColor(color);
        }
        this.recordList.add(brush);
    }

    private void addTextColor(ColorFactory color) {
        PaletteRecord palette = new PaletteRecord();
        if (ColorFactory.areEqual(color, ColorFactory.TRANSPARENT)) {
            palette.setStyle(5);
        } else {
            palette.setColor(color);
        }
        this.recordList.add(palette);
    }

    private void addFontName(String fontName) {
        ClipRecord font = new ClipRecord();
        font.setFaceName(fontName);
        this.recordList.add(font);
    }

    private void addRestore() {
        RestoreRecord restore = new RestoreRecord();
        this.recordList.add(restore);
    }

    // Pre-fills the record list with the default stock objects.
    private void fillEmfStates() {
        // Each call appends, so positions follow insertion order: brushes at 0–5, text colours at
        // 6–9, fonts at 10–14, a StateRecord at 15, fonts at 16–17 and restore records at 18–19.
        // Any code selecting objects by index depends on this order.
        this.addBrushColor(ColorFactory.WHITE);
        this.addBrushColor(new ColorFactory(192, 192, 192));
        this.addBrushColor(ColorFactory.GRAY);
        this.addBrushColor(new ColorFactory(64, 64, 64));
        this.addBrushColor(ColorFactory.BLACK);
        this.addBrushColor(ColorFactory.TRANSPARENT);
        this.addTextColor(ColorFactory.WHITE);
        this.addTextColor(ColorFactory.BLACK);
        this.addTextColor(ColorFactory.TRANSPARENT);
        this.addTextColor(ColorFactory.TRANSPARENT);
        this.addFontName("Microsoft Sans Serif");
        this.addFontName("Courier New");
        this.addFontName("Microsoft Sans Serif");
        this.addFontName("Tahoma");
        this.addFontName("Microsoft Sans Serif");
        this.recordList.add(new StateRecord());
        this.addFontName("Microsoft Sans Serif");
        this.addFontName("Microsoft Sans Serif");
        this.addRestore();
        this.addRestore();
    }

    public final MetafileHeader getHeader() {
        return this.header;
    }

    public final GraphicsState getState() {
        return this.state;
    }

    /**
     * Null or empty input gives "". A single character '(' or ')' is swapped for its partner;
     * longer strings are reversed without mirroring. A high-low surrogate pair keeps its internal
     * order. For example, x followed by a pair H L becomes H L x.
     */
    public static String reverseString(String txt) {
        if ((txt == null) || (txt.length() == 0)) {
            return "";
        }

        char[] seq = new char[txt.length()];
        if (txt.length() == 1) {
            char ch = txt.charAt(0);
            switch (ch) {
                case '(':
                    seq[0] = ')';
                    break;
                case ')':
                    seq[0] = '(';
                    break;
                default:
                    seq[0] = ch;
                    break;
            }

            return StringHelper.fromCharsOrEmpty(seq);
        }
        int start = 0, end = txt.length() - 1;
        while (start < txt.length()) {
            // If it's a surrogate + surrogate low, preserve order:  Swap with previous char (index +1, since we reading the string in reverse).
            if (txt.charAt(end) >= 0xdc00 && txt.charAt(end) <= 0xdfff && end > 0 &&
                    txt.charAt(end - 1) >= 0xd800 && txt.charAt(end - 1) <= 0xdbff) {
                // The pair is written in its original order into two slots. start and end move one
                // extra step here, on top of the shared step below, so both chars count as
                // consumed.
                seq[start + 1] = txt.charAt(end);
                seq[start] = txt.charAt(end - 1);
                ++start;
                --end;
            } else {
                seq[start] = txt.charAt(end);
            }

            ++start;
            --end;
        }

        return StringHelper.fromCharsOrEmpty(seq);
    }

    public final RectF getViewport() {
        return this.viewport;
    }

    /**
     * The rectangle's top-left and bottom-right corners go through the current state transform
     * before drawing. For example, (10, 20, 30, 40) under a uniform scale of 2 becomes the corners
     * (20, 40) and (80, 120).
     */
    protected final void drawRect(RectF rect) {
        this.target.drawRectangle(this.normalizeRect(rect.copy()).copy());
    }

    protected final void fillRect(RectF rect) {
        this.target.fillRectangle(this.normalizeRect(rect.copy()).copy());
    }

    protected final void drawEllipse(SizeF ellipse) {
        // Nothing is drawn here; the state's ellipse size is set to the given size times the
        // transform's X and Y scale.
        this.getState().getEllipseSize().set(ellipse.getWidth() * this.getState().getTransform().getScaleX(),
                ellipse.getHeight() * this.getState().getTransform().getScaleY());
    }

    protected final void setColor(ColorFactory col) {
        this.getState().setColor(col);
    }

    protected final void setPenWidth(int width) {
        this.getState().setPenWidth(width);
        this.getState().updateTransform();
    }

    protected final void moveTo(PointF point) {
        this.getState().setOrigin(point.copy());
        this.getState().updateTransform();
    }

    protected final void setScale(SizeF scale) {
        this.getState().setExtent(scale.copy());
        this.getState().updateTransform();
    }

    /**
     * Despite the name, this moves the viewport position to the point, keeping its size, and then
     * recomputes the state transform; nothing is drawn.
     */
    protected final void lineTo(PointF point) {
        this.setPosition(point.copy());

        this.getState().updateTransform();
    }

    /**
     * Sets the viewport size from the argument, keeping its position, and then recomputes the
     * transform.
     */
    protected final void lineToScaled(SizeF size) {
        this.setSize(size.copy());

        this.getState().updateTransform();
    }

    protected final void addRecord(Record record) {
        this.getRecordList().add(record);
    }

    protected final void setTextAlign(int option) {
        this.getState().setTextAlign(option);
    }

    protected final void setFontIndex(int index) {
        this.getRecordList().selectObject(index);
    }

    protected final void setBkMode(int mode) {
        this.getState().setBkMode(mode);
    }

    protected final void setBkColor(ColorFactory col) {
        this.getState().setBkColor(col);
    }

    protected final void setRop(int ropStr) {
        this.getState().setRop(ropStr);
    }

    /**
     * Stores the point as the current point, then closes the target's open figure with false as
     * its argument.
     */
    protected final void moveToAndClose(PointF point) {
        this.setCurrentPoint(point.copy());
        this.target.closeFigure(false);
    }

    /**
     * Draws a line on the target to the point and then records that point as the current point, so
     * later relative operations start from it.
     */
    protected final void drawPath(PointF pathSting) {
        this.target.lineTo(pathSting.copy());
        this.setCurrentPoint(pathSting.copy());
    }

    protected final void clipRect(RectF clipRect) {
        this.target.setClip(clipRect.copy());
    }

    protected RenderTarget target;

    public final PointF getCurrentPoint() {
        return this.currentPoint;
    }

    public final void setCurrentPoint(PointF value) {
        value.copyTo(this.currentPoint);
    }

    public final RecordList getRecordList() {
        return this.recordList;
    }

    /**
     * Maps 1 to 0 and 2 to 1. Any other value throws, with the FillMode name of the value in the
     * message.
     */
    public static int toGdiFillMode(int wmfFillMode) {
        switch (wmfFillMode) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new InvalidOperationException2(StringHelper.format("Unknown GDI fill mode[{0}].",
                        EnumHelper2.getName(FillMode.class, wmfFillMode)));
        }
    }

    /**
     * Transforms the two opposite corners with the current state transform and rebuilds the
     * rectangle from them as left, top, right, bottom.
     */
    private RectF normalizeRect(RectF rect) {
        PointF[] toArr = new PointF[]
                {
                    new PointF(rect.getX(), rect.getY()),
                    new PointF(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())
                };

        this.getState().getTransform().transformPoints(toArr);
        return RectF.fromLTRB(toArr[0].getX(), toArr[0].getY(), toArr[1].getX(), toArr[1].getY());
    }

    /**
     * Uses the same size both for the viewport size and for the state's viewport extent, then
     * recomputes the transform.
     */
    protected final void scaleBy(SizeF scale) {
        SizeF scaledSize = scale.copy();

        this.setSize(scaledSize.copy());
        this.getState().setViewportExtent(scaledSize.copy());

        this.getState().updateTransform();
    }

    public final boolean isEmfPlus() {
        return this.emfPlus;
    }

    public final PlaybackOutput getOutput() {
        return this.output;
    }

    public final void setOutput(PlaybackOutput value) {
        this.output = value;
    }
}
