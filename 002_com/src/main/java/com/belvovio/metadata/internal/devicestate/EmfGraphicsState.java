/*
 * Holds the drawing state used while an EMF record stream is played back: pen, brush, font and
 * palette records, text colour and alignment values, and the mapping inputs (map mode, window and
 * viewport extents and origins). The constructor reads scale factors from the source header and
 * then calls reset() to set defaults. createBaseTransform turns the mapping inputs into a Matrix.
 * Every setter that changes a mapping input calls clearCaches(). The extentsChanged flag ties the
 * order of calls together: setWindowExtent sets it and setMapMode clears it. clone() deep-copies
 * the four mapping values so a copied state does not share them with the original.
 */
package com.belvovio.metadata.internal.devicestate;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.streams2.Size;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.DecodeException;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.EmfSource;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.consts.EmfEnumNames;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfBrushObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfFontObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfPaletteObject;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfPolyFillPoint;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.objects.EmfScaleObject;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.IntSize;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.Matrix;
import com.belvovio.metadata.internal.graphics.paths.GraphicsState;
import com.belvovio.metadata.internal.c.a.i.internal.headers.HeaderInfo;
import com.belvovio.metadata.internal.c.a.i.internal.headers.HeaderReader;
import com.belvovio.metadata.internal.c.a.i.internal.text.StringHelper;

/**
 * 图像图纸状态
 * 控制画布缩放比例,
 * 映射的上下文环境
 */
public class EmfGraphicsState extends GraphicsState implements Cloneable {

    private PenData pen;

    /**
     * Replaced only through setTransform5, which stores a copy, so a caller's later changes to its
     * point do not reach this state.
     */
    private PointF2 transform5;

    private final float mmPerUnitX;

    private final float mmPerUnitY;

    /**
     * The value reset() assigns to textColor, so every reset goes back to the colour given at
     * construction.
     */
    private final int rawMode;

    /**
     * Assigned only in the scale-header branch of the constructor. In the other branch they keep
     * their default of 0, which makes createBaseTransform use a fixed factor for modes 2 and 3.
     */
    private float scaleX;

    private float scaleY;

    private EmfGraphicsState.BrushData brush;

    private EmfBrushObject brushRecord;

    private EmfFontObject fontRecord;

    private int textColor;

    private int colorMode;

    private EmfPaletteObject paletteRecord;

    private int bkColor;

    private StockObject stockObject;

    private int backgroundMode;

    private EmfPolyFillPoint[] polyFillPoints;

    private int textAlignValue;

    private int textSpacingValue;

    private int textAlign;

    private int textSpacing;

    private int textFlags;

    private int textAlignFlags;

    /**
     * A fixed 1×1 size. reset() copies it into both extents, and createBaseTransform compares the
     * viewport extent with it to tell whether that extent was ever changed.
     */
    private final IntSize unitSize = new IntSize(1, 1);

    private int mapMode;

    private IntSize windowExtent = new IntSize();

    private IntSize viewportExtent = new IntSize();

    private PointI windowOrigin = new PointI();

    private PointI viewportOrigin = new PointI();

    /**
     * Set to true by setWindowExtent and to false by setMapMode and reset(). It only matters for
     * map mode 7.
     */
    private boolean extentsChanged;

    public EmfGraphicsState(EmfSource header, GraphicsState.ChangeListener listener, int rawMode) {
        super(listener);
        this.transform5 = new PointF2();
        EmfScaleObject scaleHeader = ObjectConverter.castTo(header, EmfScaleObject.class);
        if (scaleHeader != null) {
            Size frameSize = scaleHeader.getFrameSize();
            Size deviceSize = scaleHeader.getDeviceSize();
            // For example, frame width 2000 and device width 1000 give scaleX 2.0, and mmPerUnitX
            // = (1000/25.4)/2000 ≈ 0.0197.
            this.scaleX = (float) frameSize.getWidth() / (float) deviceSize.getWidth();
            this.scaleY = (float) frameSize.getHeight() / (float) deviceSize.getHeight();
            this.mmPerUnitX = (deviceSize.getWidth() / 25.4f) / frameSize.getWidth();
            this.mmPerUnitY = (deviceSize.getHeight() / 25.4f) / frameSize.getHeight();
        } else {
            HeaderReader headerReader = ObjectConverter.castTo(header, HeaderReader.class);
            if (headerReader == null)
                throw new DecodeException("Header read error.");
            HeaderInfo headerInfo = headerReader.getHeaderInfo();
            this.mmPerUnitX = headerInfo.getUnitScale();
            this.mmPerUnitY = headerInfo.getUnitScale();
        }
        this.rawMode = rawMode;
        reset();
    }

    public PenData getPen() {
        return this.pen;
    }

    public int getColor() {
        if (this.colorMode == 1) {
            // In colour mode 1 only the low 24 bits are returned (16777215 is 0xFFFFFF), which
            // drops the top byte of the stored colour.
            return this.textColor & 16777215;
        }
        return this.textColor;
    }

    public int getColorMode() {
        return this.colorMode;
    }

    public int getBkColor() {
        return this.bkColor;
    }

    public void setTransform5(PointF2 value) {
        this.transform5 = value.copy();
    }

    public void setBrush(BrushData value) {
        this.brush = value;
    }

    public void setBrushRecord(EmfBrushObject value) {
        this.brushRecord = value;
    }

    public void setFontRecord(EmfFontObject value) {
        this.fontRecord = value;
    }

    public void setTextColor(int value) {
        this.textColor = value;
    }

    public void setColorMode(int value) {
        this.colorMode = value;
    }

    public void setPaletteRecord(EmfPaletteObject value) {
        this.paletteRecord = value;
    }

    public void setBkColor(int value) {
        this.bkColor = value;
    }

    public void setStockObject(StockObject value) {
        this.stockObject = value;
    }

    public void setBkMode(int value) {
        this.backgroundMode = value;
    }

    public void setPolyFillPoints(EmfPolyFillPoint[] value) {
        this.polyFillPoints = value;
    }

    public void setTextAlignValue(int value) {
        this.textAlignValue = value;
    }

    public void setTextSpacingValue(int value) {
        this.textSpacingValue = value;
    }

    public int getTextAlign() {
        return this.textAlign;
    }

    public void setTextAlign(int value) {
        this.textAlign = value;
    }

    public int getTextSpacing() {
        return this.textSpacing;
    }

    public void setTextSpacing(int value) {
        this.textSpacing = value;
    }

    public int getTextFlags() {
        return this.textFlags;
    }

    public void setTextFlags(int value) {
        this.textFlags = value;
    }

    public int getTextAlignFlags() {
        return this.textAlignFlags;
    }

    public void setTextAlignFlags(int value) {
        this.textAlignFlags = value;
    }

    public int getMapMode() {
        return this.mapMode;
    }

    public void setMapMode(int value) {
        this.mapMode = value;
        // Clearing the flag here means map mode 7 returns to its fixed scale until setWindowExtent
        // is called again. Choosing mode 7 after setting the extent therefore loses the
        // extent-based mapping.
        clearCaches();
        this.extentsChanged = false;
    }

    public IntSize getWindowExtent() {
        return this.windowExtent;
    }

    public void setWindowExtent(IntSize value) {
        // The value is copied into the existing object rather than assigned. Any reference
        // obtained earlier from getWindowExtent sees the new value, and the caller's object stays
        // separate.
        value.copyTo(this.windowExtent);
        clearCaches();
        this.extentsChanged = true;
    }

    public IntSize getViewportExtent() {
        return this.viewportExtent;
    }

    public void setViewportExtent(IntSize value) {
        value.copyTo(this.viewportExtent);
        clearCaches();
    }

    public PointI getWindowOrigin() {
        return this.windowOrigin;
    }

    public void setWindowOrigin(PointI value) {
        value.copyTo(this.windowOrigin);
        clearCaches();
    }

    public void setViewportOrigin(PointI value) {
        value.copyTo(this.viewportOrigin);
        clearCaches();
    }

    /**
     * True only for map modes 7 and 8, the two modes whose transform can come from the extents.
     */
    public boolean isMapModeScaled() {
        if (this.mapMode != 7) {
            return this.mapMode == 8;
        }
        return true;
    }

    public void offsetViewportOrigin(PointI value) {
        // The offset is applied to a copy and stored through setViewportOrigin, so clearCaches()
        // runs as it does for a direct set.
        PointI temp = this.viewportOrigin.copy();
        temp.offset(value.getX(), value.getY());
        this.setViewportOrigin(temp);
    }

    public void offsetWindowOrigin(PointI value) {
        PointI temp = getWindowOrigin().copy();
        temp.offset(value.getX(), value.getY());
        this.setWindowOrigin(temp);
    }

    public void clearFontRecord() {
        this.fontRecord = null;
    }

    public void setBrush(EmfGraphicsState.BrushData value, boolean unused) {
    }

    /**
     * The clone made by cloneState already has its own extents and origins. copyTo is then called
     * with the clone as its target.
     */
    public EmfGraphicsState copyState() {
        EmfGraphicsState clone = (EmfGraphicsState) this.cloneState();
        this.copyTo(clone);
        return clone;
    }

    @Override
    protected Matrix createBaseTransform() {
        Matrix transform = new Matrix();
        float sx;
        float sy;

        switch (this.mapMode) {
            case 0:
            case 1:
                // Shifts by viewportOrigin − windowOrigin. For example, window origin (10, 5) and
                // viewport origin (0, 0) give a translation of (−10, −5).
                transform.translate(-(float) this.windowOrigin.getX() + this.viewportOrigin.getX(), -(float) this.windowOrigin.getY() + this.viewportOrigin.getY(), 0);
                break;
            case 2:
                // When scaleX is 2.0 this gives sx = 0.2. A zero or negative scale, which is the
                // case when the constructor took the HeaderReader branch, falls back to the
                // constant. Mode 3 uses a tenth of each value.
                sx = this.scaleX <= 0f ? 0.28346458F : this.scaleX * 0.1F;
                sy = this.scaleY <= 0f ? 0.28346458F : this.scaleY * 0.1F;
                transform.scale(sx, -sy, 0);
                break;
            case 3:
                sx = this.scaleX <= 0f ? 0.28346458F * 0.1F : this.scaleX * 0.01F;
                sy = this.scaleY <= 0f ? 0.28346458F * 0.1F : this.scaleY * 0.01F;
                transform.scale(sx, -sy, 0);
                break;
            case 4:
                transform.scale(0.71999997F, -0.71999997F, 0);
                break;
            case 5:
                transform.scale(0.072000004F, -0.072000004F, 0);
                break;
            case 6:
                transform.scale(0.05F, -0.05F, 0);
                break;
            case 7:
                // Until setWindowExtent has run since the last setMapMode or reset, mode 7 uses
                // the same fixed y-flipped scale as the mode 2 fallback.
                if (!this.extentsChanged) {
                    transform.scale(0.28346458F, -0.28346458F, 0);
                    break;
                }
                // once the window extent was set, mode 7 maps like mode 8
            case 8: {
                IntSize windowSize = this.windowExtent.copy();
                IntSize viewportSize = this.viewportExtent.copy();
                // A viewport extent still equal to the 1×1 default is replaced by the window size,
                // so the ratio becomes 1. For example, window 100×100 with viewport 200×200 and
                // window origin (10, 10) gives ratio 2 and a translation of −20 plus the viewport
                // origin.
                float extentX = viewportSize.getWidth() == this.unitSize.getWidth() ? (float) windowSize.getWidth() : viewportSize.getWidth();
                float extentY = viewportSize.getHeight() == this.unitSize.getHeight() ? (float) windowSize.getHeight() : viewportSize.getHeight();
                // A zero window dimension gives ratio 0 instead of a division by zero.
                float ratioX = windowSize.getWidth() == 0 ? 0f : extentX / windowSize.getWidth();
                float ratioY = windowSize.getHeight() == 0 ? 0f : extentY / windowSize.getHeight();
                transform.translate(-this.windowOrigin.getX() * ratioX + this.viewportOrigin.getX(), -this.windowOrigin.getY() * ratioY + this.viewportOrigin.getY(), 0);
                transform.scale(ratioX, ratioY, 0);
                break;
            }
            default:
                throw new NotSupportedException2(StringHelper.concatAll(new String[]{"The following MapMode is not supported: ", EmfEnumNames.toString(EmfEnumNames.class, this.mapMode)}));
        }
        return transform;
    }

    @Override
    protected void reset() {
        // unitSize is final and set by a field initializer, so it is null only before those
        // initializers run, for example while the superclass constructor is executing. The guard
        // skips reset in that case, and this class's constructor calls reset() again at its end.
        if (this.unitSize == null) {
            return;
        }
        super.reset();
        this.mapMode = 1;
        // The extents are overwritten in place, while the origins are given new objects. This
        // resets everything to the identity mapping of mode 1.
        this.unitSize.copyTo(this.windowExtent);
        this.unitSize.copyTo(this.viewportExtent);
        this.windowOrigin = new PointI(0, 0);
        this.viewportOrigin = new PointI(0, 0);
        this.extentsChanged = false;
        this.colorMode = 2;
        this.textColor = this.rawMode;
        this.textAlignFlags = ArgbColor.getPresetB().getArgb();
        this.textAlign = 13;
        this.setClipMode(0);
        this.setStrokeWidth(1);
        this.setCurrentPoint(new PointF(0.0F, 0.0F));
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Setters copy into the existing extent and origin objects, so a shallow clone would share
        // them and a later set on either state would change both. The copies prevent that.
        EmfGraphicsState clone = (EmfGraphicsState) super.clone();
        clone.viewportExtent = clone.viewportExtent.copy();
        clone.windowExtent = clone.windowExtent.copy();
        clone.viewportOrigin = clone.viewportOrigin.copy();
        clone.windowOrigin = clone.windowOrigin.copy();
        return clone;
    }

    protected Object cloneState() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // clone() is not expected to throw on this Cloneable class, so the checked exception
            // is wrapped in an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static class PenData {

        private boolean flag;
        private String name;
        private byte[] data;

        public PenData() {
        }

        public void setFlag(boolean value) {
            this.flag = value;
        }

        public void setName(String value) {
            this.name = value;
        }

        public void setData(byte[] value) {
            this.data = value;
        }

        /**
         * Clears all three fields: the flag becomes false and the name and data become null.
         */
        public void reset() {
            this.flag = false;
            this.name = null;
            this.data = null;
        }
    }

    public static class BrushData {

        private int width;
        private int height;

        public BrushData() {
        }

        public void setWidth(int value) {
            this.width = value;
        }

        public void setHeight(int value) {
            this.height = value;
        }
    }
}
