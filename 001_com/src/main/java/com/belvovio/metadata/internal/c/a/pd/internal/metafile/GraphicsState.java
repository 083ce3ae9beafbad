/*
 * Holds the drawing state used while metafile records are played back: colors, integer modes, text
 * alignment, window bounds, world and page transforms, a clip path, and the selected pen, brush
 * and font records. The pen, brush, font and page transform are built from their inputs when first
 * requested and then cached. Setters and selectObject clear a cache when its inputs change, so the
 * next getter rebuilds it. setMapMode does not clear the page transform, so updatePageTransform
 * must be called for a new mapping mode to take effect. copy() gives the clone its own transforms,
 * path and page size, while the pen, brush and font records stay shared.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.SystemFontProvider;

public class GraphicsState implements Cloneable {
    private DrawingContext context;
    /**
     * Window origin and extent in logical units. Mapping modes 7 and 8 map this rectangle onto the
     * drawing context's bounds.
     */
    private RectangleF2 windowBounds = RectangleF2.EMPTY.copy();
    private int fillMode;
    private int mapMode;
    private DrColor foreColor;
    private DrColor backColor;
    private int textAlign;
    private int charExtra;
    private int backgroundMode;
    private int polyFillMode;
    private int rop2Mode;
    private int stretchMode;
    private int textLayoutMode;
    private int lineJoinStyle;
    private int extraFlags;
    private int clipModeFlag;
    private int dcFlags;
    private int maxLineGap;
    private int layoutFlags;
    private Matrix2 worldTransform;
    private Matrix2 pageTransform;
    private ClipRegion path;
    private PaletteRecord penRecord;
    private PathRecordReader brushRecord;
    private ArcRecordReader fontRecord;
    /**
     * The pen, brush and font caches below are null while stale and are rebuilt by their getters.
     */
    private Pen pen;
    private Brush2 brush;
    private ApsFont font;
    /**
     * Always stored in isotropic form (equal absolute width and height) by setScaledPageSize.
     * Mapping mode 7 reads it.
     */
    private SizeF2 scaledPageSize = SizeF2.EMPTY.copy();
    /**
     * Set by setSize and cleared by setMapMode and initDefaults. Mapping mode 7 uses it to choose
     * between window scaling and a fixed scale.
     */
    private boolean windowSizeSet;

    GraphicsState(DrawingContext device) {
        this.context = device;
        this.initDefaults();
    }

    /**
     * The returned width adds charExtra once per character. For example, "abc" measured at width
     * 30 with charExtra 2 gives 36. An empty string adds nothing.
     */
    public SizeF2 measureString(String text) {
        SizeF2 size = this.getFont().measure(text).getSize();
        return new SizeF2(size.getWidth() + text.length() * this.charExtra, size.getHeight());
    }

    /**
     * A missing handle throws with the handle shown in decimal and hex. Types 4, 10 and 11 are
     * accepted but change nothing, and any other type throws. Each branch clears only the cache
     * built from the record it replaces.
     */
    public void selectObject(int index) {
        MetafileRecord obj = this.context.getRecords().getObject(index);
        if (obj == null) {
            throw new InvalidOperationException2(StringHelper.format("No Gdi object for handle {0}=0x{1:x}.", new Object[]{Integer.valueOf(index), Integer.valueOf(index)}));
        }
        switch (obj.getType()) {
            case 1:
                this.brushRecord = (PathRecordReader) obj;
                // resetBrush also clears the pen, because the pen is built from the fill color.
                this.resetBrush();
                break;

            case 2:
                this.penRecord = (PaletteRecord) obj;
                this.pen = null;
                break;

            case 4:
            case 10:
            case 11:
                break;

            case 6:
                this.fontRecord = (ArcRecordReader) obj;
                this.font = null;
                break;

            default:
                throw new InvalidOperationException2("Unknown GDI object type.");
        }
    }

    public void setLocation(PointF2 location) {
        // The size is kept and only the origin changes. The page transform is not rebuilt here.
        this.windowBounds = new RectangleF2((float) location.getX(), (float) location.getY(), (float) this.windowBounds.getWidth(), (float) this.windowBounds.getHeight());
    }

    public void setSize(SizeF2 size) {
        this.windowBounds = new RectangleF2((float) this.windowBounds.getX(), (float) this.windowBounds.getY(), (float) size.getWidth(), (float) size.getHeight());
        // This flag makes mapping mode 7 scale by the window size the next time
        // updatePageTransform runs.
        this.windowSizeSet = true;
    }

    public void setScaledPageSize(SizeF2 value) {
        // For example, (200, -100) is stored as (100, -100).
        makeIsotropic(value.copy()).copyTo(this.scaledPageSize);
    }

    GraphicsState copy() {
        // Object.clone copies every field by reference. The mutable matrices, the path and the
        // page size are then replaced so that changing the copy leaves this state untouched.
        GraphicsState newState = (GraphicsState) this.cloneObject();
        if (this.worldTransform != null) {
            newState.worldTransform = this.worldTransform.copy();
        }
        if (this.pageTransform != null) {
            newState.pageTransform = this.pageTransform.copy();
        }
        if (this.path != null) {
            newState.path = this.path.copy();
        }
        newState.scaledPageSize = this.scaledPageSize.copy();
        return newState;
    }

    private float getHorizontalOffset(SizeF2 textSize) {
        // Only bits 2 and 4 of textAlign are tested. For a text width of 40, value 2 gives 40,
        // value 6 gives 20, and 0 or 4 gives 0.
        switch ((int) (6 & this.textAlign)) {
            case 2:
                return (float) textSize.getWidth();

            case 6:
                return (float) textSize.getWidth() / 2;

            default:
                return 0f;
        }
    }

    private float getVerticalOffset(ApsFont apsFont) {
        // Only bits 8 and 16 of textAlign are tested. Value 0 gives the ascent, 8 gives the
        // negated descent, and 16 or 24 gives 0.
        switch ((int) (24 & this.textAlign)) {
            case 0:
                return apsFont.getAscent();

            case 8:
                return -apsFont.getDescent();

            default:
                return 0f;
        }
    }

    /**
     * This method writes to destinationPoints[0], which the caller sees afterwards. It uses
     * fontRecord's angle, so a font record must be selected; initDefaults provides one.
     */
    Matrix2 getTextTransform(PointF2[] destinationPoints, SizeF2 textSize, ApsFont apsFont) {
        Matrix2 result = this.getCombinedTransform().copy();
        // The vertical offset follows the sign of the y scale, so the text shifts the same way on
        // screen whether or not the y axis is flipped.
        result.translate(-this.getHorizontalOffset(textSize.copy()), MathHelper.sign(result.getScaleY()) * this.getVerticalOffset(apsFont), 0);
        float[] matrixValues = result.getElements();
        // Elements 0 and 3 are taken as the scales and elements 4 and 5 as the translation. A
        // translation sign is kept only when the matching scale is negative; otherwise it is
        // forced to 1.
        int[] signs = new int[]{(int) Math.signum(matrixValues[0]), (int) Math.signum(matrixValues[3]), (int) Math.signum(matrixValues[4]), (int) Math.signum(matrixValues[5])};
        signs[2] = signs[0] < 0 ? signs[2] : 1;
        signs[3] = signs[1] < 0 ? signs[3] : 1;
        // The point and the scales are multiplied by the same signs. Scale elements become
        // non-negative and the flip moves into the point's coordinates.
        destinationPoints[0] = new PointF2(signs[0] * destinationPoints[0].getX(), signs[1] * destinationPoints[0].getY());
        Matrix2 transform3 = new Matrix2(signs[0] * matrixValues[0], matrixValues[1], matrixValues[2], signs[1] * matrixValues[3], signs[2] * matrixValues[4], signs[3] * matrixValues[5]);
        // Rotates by the font angle, negated and multiplied by the sign of the flipped y. The
        // pivot is the point shifted up by the vertical offset.
        transform3.rotateAt(-this.fontRecord.getAngle() * MathHelper.sign(destinationPoints[0].getY()), new PointF2(destinationPoints[0].getX(), destinationPoints[0].getY() - this.getVerticalOffset(apsFont)), 0);
        return transform3;
    }

    /**
     * The page transform is left as it is, so it is built on first use from mapping mode 8 and the
     * default window. The default pen uses backColor and the default brush uses foreColor.
     */
    private void initDefaults() {
        Metafile.DEFAULT_BOUNDS.copyTo(this.windowBounds);
        this.fillMode = 2;
        this.mapMode = 8;
        this.foreColor = DrColor.WHITE;
        this.backColor = DrColor.BLACK;
        this.textAlign = 0;
        this.charExtra = 0;
        this.backgroundMode = 1;
        this.polyFillMode = 1;
        this.rop2Mode = 13;
        this.stretchMode = 3;
        this.textLayoutMode = 0;
        this.lineJoinStyle = 1;
        this.extraFlags = 0;
        this.clipModeFlag = 0;
        this.dcFlags = 0;
        this.maxLineGap = 4;
        this.layoutFlags = 1;
        this.worldTransform = new Matrix2();
        this.path = null;
        this.penRecord = new PaletteRecord();
        this.brushRecord = new PathRecordReader();
        this.fontRecord = new ArcRecordReader();
        this.pen = new Pen(this.backColor);
        this.pen.setAlignment(2);
        this.pen.setEndCap(2);
        this.pen.setLineJoin(2);
        this.brush = new Brush(this.foreColor);
        this.font = SystemFontProvider.getDefault().findFont("Microsoft Sans Serif", 12f, 0);
        Metafile.DEFAULT_SIZE.copyTo(this.scaledPageSize);
        this.windowSizeSet = false;
    }

    /**
     * Called when foreColor or fillMode changes. A style 2 brush record gets foreColor as back
     * color only under fill mode 2, and the brush and the pen, whose hatch takes the fill color,
     * are rebuilt on next use.
     */
    private void resetBrush() {
        if (this.brushRecord != null && this.brushRecord.getStyle() == 2) {
            this.brushRecord.setBackColor((this.getFillMode() == 2) ? this.foreColor : DrColor.EMPTY);
        }

        this.brush = null;
        this.pen = null;
    }

    /**
     * A null return means nothing should be stroked, so callers must handle it. The pen is built
     * from the current fill color and cached until selectObject, resetBrush or setRop2Mode clears
     * it.
     */
    Pen getPenDrawing() {
        if (this.rop2Mode == 11) {
            return null;
        }
        if (this.pen == null) {
            this.pen = this.penRecord.createPen(this.getFillColor());
        }
        return this.pen;
    }

    Brush2 getBrushDrawing() {
        if (this.brush == null) {
            // The brush transform is captured when the brush is built. Later transform changes do
            // not rebuild a cached brush.
            this.brush = this.brushRecord.createBrush(this.createBrushTransform());
        }
        return this.brush;
    }

    Brush2 getBrushFromHandle(int index) {
        // Unlike selectObject, this does no null or type check and does not cache. A missing
        // handle or a record of another type fails with a runtime exception from the cast or the
        // call.
        return((PathRecordReader) this.context.getRecords().getObject(index)).createBrush(this.createBrushTransform());
    }

    private Matrix2 createBrushTransform() {
        Matrix2 result = new Matrix2();
        switch (this.context.getMetafile().getType()) {
            case 2:
                // For example, a metafile width of 192 gives a uniform scale of 2.
                float scale = this.context.getMetafile().getWidth() / 96f;
                result.scale(scale, scale, 0);
                break;

            default:
                // Cancels the combined scale. A scale of 0.5 gives 2, and a zero scale gives an
                // infinite float instead of an exception.
                result.scale(1 / this.getCombinedTransform().getScaleX(), 1 / this.getCombinedTransform().getScaleY(), 0);
                break;
        }
        return result;
    }

    ArcRecordReader getFontHandle() {
        return this.fontRecord;
    }

    ApsFont getFont() {
        if (this.font == null) {
            this.font = this.fontRecord.createFont();
        }
        return this.font;
    }

    RectangleF2 getBounds() {
        return this.windowBounds;
    }

    DrColor getFillColor() {
        // Under fill mode 1 the color is rebuilt with a leading 0 argument; every other mode
        // returns foreColor unchanged.
        if (this.fillMode == 1) {
            return new DrColor(0, this.foreColor);
        }
        return this.foreColor;
    }

    public void setForeColor(DrColor value) {
        this.foreColor = value;
        this.resetBrush();
    }

    int getFillMode() {
        return this.fillMode;
    }

    public void setFillMode(int value) {
        this.fillMode = value;
        this.resetBrush();
    }

    DrColor getBackColor() {
        return this.backColor;
    }

    public void setBackColor(DrColor value) {
        this.backColor = value;
    }

    int getTextAlign() {
        return this.textAlign;
    }

    public void setTextAlign(int value) {
        this.textAlign = value;
    }

    int getMapMode() {
        return this.mapMode;
    }

    public void setMapMode(int value) {
        this.mapMode = value;
        // The window size flag and the scaled page size go back to their defaults. The page
        // transform is not cleared, so callers must run updatePageTransform for the new mode to
        // take effect.
        Metafile.DEFAULT_SIZE.copyTo(this.scaledPageSize);
        this.windowSizeSet = false;
    }

    int getBackgroundMode() {
        return this.backgroundMode;
    }

    public void setBackgroundMode(int value) {
        this.backgroundMode = value;
    }

    int getPolyFillMode() {
        return this.polyFillMode;
    }

    public void setPolyFillMode(int value) {
        this.polyFillMode = value;
    }

    int getRop2Mode() {
        return this.rop2Mode;
    }

    public void setRop2Mode(int value) {
        // The pen is cleared only on a real change, because getPenDrawing returns null for mode 11
        // and builds a pen for every other mode.
        if (value != this.rop2Mode) {
            this.rop2Mode = value;
            this.pen = null;
        }
    }

    int getStretchMode() {
        return this.stretchMode;
    }

    public void setStretchMode(int value) {
        this.stretchMode = value;
    }

    int getCharExtra() {
        return this.charExtra;
    }

    public void setCharExtra(int value) {
        this.charExtra = value;
    }

    int getTextLayoutMode() {
        return this.textLayoutMode;
    }

    public void setTextLayoutMode(int value) {
        this.textLayoutMode = value;
    }

    int getLineJoinStyle() {
        return this.lineJoinStyle;
    }

    public void setLineJoinStyle(int value) {
        this.lineJoinStyle = value;
    }

    int getExtraFlags() {
        return this.extraFlags;
    }

    public void setExtraFlags(int value) {
        this.extraFlags = value;
    }

    int getClipModeFlag() {
        return this.clipModeFlag;
    }

    public void setClipModeFlag(int value) {
        this.clipModeFlag = value;
    }

    int getMaxLineGap() {
        return this.maxLineGap;
    }

    public void setMaxLineGap(int value) {
        this.maxLineGap = value;
    }

    int getDcFlags() {
        return this.dcFlags;
    }

    public void setDcFlags(int value) {
        this.dcFlags = value;
    }

    int getLayoutFlags() {
        return this.layoutFlags;
    }

    public void setLayoutFlags(int value) {
        this.layoutFlags = value;
    }

    private Matrix2 getPageTransform() {
        if (this.pageTransform == null) {
            this.updatePageTransform();
        }
        return this.pageTransform;
    }

    public void updatePageTransform() {
        this.pageTransform = new Matrix2();
        // Fixed scale factors convert the mapping mode's logical units to points.
        switch (this.mapMode) {
            case 1:
                break;

            case 2:
                // Modes 2 to 6 negate the y scale, which flips the y axis; mode 1 leaves the
                // identity.
                this.pageTransform.scale(0.28346458F, -0.28346458F, 0);
                break;

            case 3:
                this.pageTransform.scale(0.028346457F, -0.028346457F, 0);
                break;

            case 4:
                this.pageTransform.scale(0.71999997F, -0.71999997F, 0);
                break;

            case 5:
                this.pageTransform.scale(0.072000004F, -0.072000004F, 0);
                break;

            case 6:
                this.pageTransform.scale(0.05F, -0.05F, 0);
                break;

            case 7:
                this.checkViewport();
                if (this.windowSizeSet) {
                    // Window and page size are both isotropic here. For example, a 200×100 window
                    // becomes 100×100, and with a 50×50 page size both scales are 0.5.
                    SizeF2 target = makeIsotropic(this.windowBounds.getSize().copy()).copy();
                    // A zero window dimension gives a scale of 0 instead of a division error.
                    float scaleX = target.getWidth() == 0f ? 0f : (float) this.scaledPageSize.getWidth() / target.getWidth();
                    float scaleY = target.getHeight() == 0f ? 0f : (float) this.scaledPageSize.getHeight() / target.getHeight();
                    // The translation moves the window origin, in scaled units, onto the drawing
                    // context's origin.
                    this.pageTransform.translate(-this.windowBounds.getX() * scaleX + this.context.getBounds().getX(), -this.windowBounds.getY() * scaleY + this.context.getBounds().getY(), 0);
                    this.pageTransform.scale(scaleX, scaleY, 0);
                } else {
                    this.pageTransform.scale(0.28346458F, -0.28346458F, 0);
                }
                break;

            case 8: {
                this.checkViewport();
                // Scale is the viewport size over the window size. For a 400-wide viewport and a
                // 200-wide window at x = 10, scaleX is 2 and the x translation is the viewport x
                // minus 20.
                float scaleX = this.windowBounds.getWidth() == 0f ? 0f : this.context.getBounds().getWidth() / this.windowBounds.getWidth();
                float scaleY = this.windowBounds.getHeight() == 0f ? 0f : this.context.getBounds().getHeight() / this.windowBounds.getHeight();
                this.pageTransform.translate(-this.windowBounds.getX() * scaleX + this.context.getBounds().getX(), -this.windowBounds.getY() * scaleY + this.context.getBounds().getY(), 0);
                this.pageTransform.scale(scaleX, scaleY, 0);
                break;
            }

            default:
                throw new InvalidOperationException2("Unknown mapping mode.");
        }
    }

    private void checkViewport() {
        // Only zero is rejected; negative extents pass.
        if (this.context.getBounds().getWidth() == 0) {
            throw new InvalidOperationException2("Viewport width is invalid.");
        }

        if (this.context.getBounds().getHeight() == 0) {
            throw new InvalidOperationException2("Viewport height is invalid.");
        }
    }

    Matrix2 getCombinedTransform() {
        // A copy is returned, so callers may change it without touching the cached page transform.
        Matrix2 result = this.getPageTransform().copy();
        result.multiply(this.worldTransform, 0);
        return result;
    }

    public void setWorldTransform(Matrix2 value) {
        this.worldTransform = value;
    }

    public void combineTransform(Matrix2 transform, int mode) {
        switch (mode) {
            // Mode 1 resets the world transform to identity and ignores the argument. Mode 4
            // stores the caller's matrix itself, not a copy, and unknown modes are ignored.
            case 1:
                this.worldTransform = new Matrix2();
                break;

            case 2:
                this.worldTransform.multiply(transform, 0);
                break;

            case 3:
                this.worldTransform.multiply(transform, 1);
                break;

            case 4:
                this.setWorldTransform(transform);
                break;

            default:
                break;
        }
    }

    private static SizeF2 makeIsotropic(SizeF2 source) {
        // Each dimension takes the smaller absolute value and keeps its own sign. For example,
        // (-300, 200) gives (-200, 200), and a zero dimension stays 0.
        float width = Math.abs(source.getWidth());
        float absHeight = Math.abs(source.getHeight());
        float minDim = width < absHeight ? (float) width : (float) absHeight;
        float resultWidth = Math.signum(source.getWidth()) * minDim;
        float resultHeight = Math.signum(source.getHeight()) * minDim;
        return new SizeF2(resultWidth, resultHeight);
    }

    public void setPath(ClipRegion value) {
        this.path = value;
    }

    ClipRegion getPath() {
        // Creates an empty region on demand, so hasPath is true after any call to getPath, even if
        // no path was ever set.
        if (this.path == null) {
            this.path = new ClipRegion();
        }
        return this.path;
    }

    boolean hasPath() {
        return this.path != null;
    }

    protected Object cloneObject() {
        try {
            // The class implements Cloneable, so the wrapped exception is not expected here.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
