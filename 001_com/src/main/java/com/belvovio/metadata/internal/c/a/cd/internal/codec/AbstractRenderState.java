/*
 * Holds the mutable drawing and text state that a BitmapHeader implementation works from, and
 * leaves the lifecycle methods to subclasses. Most setters just store their value, but several
 * also keep the flags bit set in step with it: bit 1 for a bitmap-font path, bit 2 for the path
 * size measured against scale, bit 4 for a nonzero stroke width, bits 16 and 32 for translation,
 * bits 64 and 128 for the scale vector, and bit 256 for a nonzero miter limit. copyTo pushes the
 * whole state into another BitmapHeader through that target's setters, so the target's own setter
 * logic runs on each value as it arrives.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.bitmapfont.BitmapFontBinding;
import com.belvovio.metadata.internal.c.a.cd.internal.bits.BitFlags;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FontMetrics2;
import com.belvovio.metadata.internal.c.a.cd.internal.font.RenderOwner;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.DashStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.TextureBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.hatch.TextureLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.BitsPerPixelCalc;
import com.belvovio.metadata.internal.c.a.cd.internal.palette.FontDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.graphics.PaletteFactory;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public abstract class AbstractRenderState<S, C extends RenderOwner, G> implements BitmapHeader {
    /**
     * Has the same value as the 10.0F literal that setEndPoint, setScale and setPath compare size
     * / scale against, but those methods use the literal and do not read this field.
     */
    public static final int SCALE_THRESHOLD = 10;

    /**
     * The constructor creates a startPoint, but endPoint stays null until it is set; copyTo copies
     * each one only when it is non-null.
     */
    protected BrushImage startPoint;
    protected BrushImage endPoint;
    protected int fontId;
    protected int penStyle;
    protected int dashStyle;
    protected int fillStyle;
    protected float lineWidth;
    protected DashStyle pen;
    /**
     * Bit 2 is only evaluated for scales other than 1. setScale clears the bit for 0 before any
     * division could happen.
     */
    protected float scale;
    protected int alignment;
    protected int verticalAlign;
    protected FloatPoint offset;
    protected FontDescriptor font;
    protected ColorTable clipPath;
    protected int blendMode;
    protected boolean visible;
    protected FloatPoint margin;
    /**
     * Maps an integer index to a brush; getLayer reads from it and copyTo rebuilds it on the
     * target.
     */
    protected IGenericDictionary<Integer, TextureBrush> layers;
    protected boolean closed;
    protected int zOrder;
    /**
     * copyTo hands over a copy of this object, never the instance itself, and resetSavedState
     * swaps in a fresh one.
     */
    protected SavedState savedState;
    protected S source;
    protected IGenericList<G> items;
    protected C owner;
    protected int index;
    /**
     * Starts as null. setEndPoint and setScale read its size whenever scale is not 1, and setPath
     * dereferences it at once, so it must be set before any of those calls.
     */
    protected FontMetrics2 path;
    protected float strokeWidth;
    protected FloatPoint scaleVector;
    protected FloatPoint translation;
    protected int blendFlags;
    protected float miterLimit;
    protected int lineStyle;
    protected int textMode;
    protected FloatPoint anchor;
    /**
     * Reflects the conditions described above for each setter; hasFlags reports whether any bit is
     * on.
     */
    protected BitFlags flags;
    protected int smoothing;
    protected int antialiasing;
    protected FlaggedPoint currentPoint;
    protected FlaggedPoint lastPoint;
    protected FlaggedPoint previousPoint;

    /**
     * The defaults put every transform field at its neutral value (scale 1, scaleVector (1, 1),
     * translation (0, 0)) and flags at 0, so a fresh state has no derived bit on; endPoint, path,
     * font, clipPath and pen all start as null.
     */
    public AbstractRenderState() {
        this.index = 0;
        this.startPoint = new BrushImage(0, 0, 0);
        this.scale = 1.0F;
        this.textMode = 2;
        this.penStyle = 1;
        this.offset = new FloatPoint(0.0F, 0.0F);
        this.visible = true;
        this.margin = new FloatPoint();
        this.layers = new Dictionary<Integer, TextureBrush>();
        this.savedState = new SavedState();
        this.items = new List<G>();
        this.scaleVector = new FloatPoint(1.0F, 1.0F);
        this.translation = new FloatPoint(0.0F, 0.0F);
        this.anchor = new FloatPoint();
        this.flags = new BitFlags(0);
        this.smoothing = 6;
        this.antialiasing = 2;
        this.currentPoint = new FlaggedPoint(0, 0);
        this.previousPoint = new FlaggedPoint(1, 0);
        this.lastPoint = new FlaggedPoint(2, 1);
    }

    @Override
    public abstract void initialize();

    @Override
    public abstract void reset();

    @Override
    public abstract boolean isValid();

    @Override
    public abstract void apply();

    @Override
    public abstract void finish();

    @Override
    public abstract void flush();

    @Override
    public abstract Object copy();

    /**
     * Copies startPoint, endPoint, font, clipPath, savedState and path only when they are
     * non-null, and sends each one as a copy. pen, the layer brushes and the three FlaggedPoint
     * fields are handed over as the same objects, so a later change made through either state can
     * reach the other.
     */
    @Override
    public void copyTo(BitmapHeader target) {
        if (this.startPoint != null) {
            target.setStartPoint((BrushImage) this.startPoint.copy());
        }

        if (this.endPoint != null) {
            target.setEndPoint((BrushImage) this.endPoint.copy());
        }

        target.setFontId(this.fontId);

        target.setPenStyle(this.penStyle);

        target.setDashStyle(this.dashStyle);

        target.setFillStyle(this.fillStyle);

        target.setLineWidth(this.lineWidth);

        target.setPen(this.pen);

        target.setScale(this.scale);

        target.setAlignment(this.alignment);

        target.setVerticalAlign(this.verticalAlign);

        // offset, margin and anchor are sent only when non-empty; otherwise the target keeps the
        // value it already holds.
        if (!this.offset.isEmpty()) {
            target.setOffset(new FloatPoint(this.offset.getX(), this.offset.getY()));
        }

        if (this.font != null) {
            target.setFont((FontDescriptor) (this.font.copy()));
        }

        if (this.clipPath != null) {
            target.setClipPath((ColorTable) this.clipPath.copy());
        }

        target.setBlendMode(this.blendMode);

        target.setVisible(this.visible);

        if (!this.margin.isEmpty()) {
            target.setMargin(new FloatPoint(this.margin.getX(), this.margin.getY()));
        }

        // The target gets a new dictionary, so adding to it never changes this state's map. Each
        // TextureBrush value is still the same object in both maps.
        target.setLayers(new Dictionary<Integer, TextureBrush>());
        Iterator<Integer> enumerator = this.layers.getKeys().iterator();
        try {
            while (enumerator.hasNext()) {
                int index = TypeConverter.requireValue(enumerator.next(), int.class).intValue();
                target.getLayers().addItem(Integer.valueOf(index), this.layers.get_Item(Integer.valueOf(index)));
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // still runs when the loop throws.
            if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
                ((Disposable) (enumerator)).dispose();
            }
        }

        target.setClosed(this.closed);

        target.setZOrder(this.zOrder);

        if (this.savedState != null) {
            target.setSavedState((SavedState) (this.savedState.copy()));
        }

        target.setIndex(this.index);

        if (this.path != null) {
            target.setPath(this.path.copy());
        }

        target.setStrokeWidth(this.strokeWidth);

        target.setScaleVector(this.scaleVector.copy());

        target.setTranslation(this.translation.copy());

        target.setBlendFlags(this.blendFlags);

        target.setMiterLimit(this.miterLimit);

        // setLineStyle runs before setTextMode, so the target's setTextMode sees this line style.
        // For a target of this class, a clip path copied earlier stops setTextMode from building
        // another one.
        target.setLineStyle(this.lineStyle);

        target.setTextMode(this.textMode);

        if (!this.anchor.isEmpty()) {
            target.setAnchor(this.anchor.copy());
        }

        target.copyFlagsTo(this.flags.copy());

        target.setSmoothing(this.smoothing);

        target.setAntialiasing(this.antialiasing);

        target.setCurrentPoint(this.currentPoint);

        target.setLastPoint(this.lastPoint);

        target.setPreviousPoint(this.previousPoint);
    }

    @Override
    public final BrushImage getStartPoint() {
        return this.startPoint;
    }

    @Override
    public final void setStartPoint(BrushImage value) {
        this.startPoint = value;
    }

    @Override
    public final BrushImage getEndPoint() {
        return this.endPoint;
    }

    /**
     * Setting null clears bit 2. A non-null value sets bit 2 only when scale is not 1 and path
     * size / scale is at least 10: size 24 with scale 2 gives 12, so the bit is set. In every
     * other case the bit keeps its previous state.
     */
    @Override
    public final void setEndPoint(BrushImage value) {
        this.endPoint = value;

        if (this.endPoint == null) {
            this.flags.set(2, false);
        } else if (this.scale != 1.0F && this.path.getSize() / this.scale >= 10.0F) {
            this.flags.set(2, true);
        }

    }

    @Override
    public final int getFontId() {
        return this.fontId;
    }

    @Override
    public final void setFontId(int value) {
        this.fontId = value;
    }

    @Override
    public final int getPenStyle() {
        return this.penStyle;
    }

    @Override
    public final void setPenStyle(int value) {
        this.penStyle = value;
    }

    @Override
    public final int getDashStyle() {
        return this.dashStyle;
    }

    @Override
    public final void setDashStyle(int value) {
        this.dashStyle = value;
    }

    @Override
    public final int getFillStyle() {
        return this.fillStyle;
    }

    @Override
    public final void setFillStyle(int value) {
        this.fillStyle = value;
    }

    @Override
    public final float getLineWidth() {
        return this.lineWidth;
    }

    @Override
    public final void setLineWidth(float value) {
        this.lineWidth = value;
    }

    @Override
    public final DashStyle getPen() {
        return this.pen;
    }

    @Override
    public final void setPen(DashStyle value) {
        this.pen = value;
    }

    @Override
    public final float getScale() {
        return this.scale;
    }

    /**
     * A scale of 0 clears bit 2 without dividing. Any other value follows the setEndPoint rule and
     * never clears the bit: path size 15 with scale 2 gives 7.5, which is below 10, so bit 2 stays
     * as it was. A scale of 1 also leaves the bit untouched.
     */
    @Override
    public final void setScale(float value) {
        this.scale = value;
        if (this.scale == 0.0F) {
            this.flags.set(2, false);
        } else if (this.scale != 1.0F && this.path.getSize() / this.scale >= 10.0F) {
            this.flags.set(2, true);
        }

    }

    @Override
    public final int getAlignment() {
        return this.alignment;
    }

    @Override
    public final void setAlignment(int value) {
        this.alignment = value;
    }

    @Override
    public final int getVerticalAlign() {
        return this.verticalAlign;
    }

    @Override
    public final void setVerticalAlign(int value) {
        this.verticalAlign = value;
    }

    @Override
    public final FloatPoint getOffset() {
        return this.offset;
    }

    /**
     * Writes the value into the existing offset object instead of storing the caller's reference.
     * margin, scaleVector, translation and anchor are set the same way, and a null argument fails
     * at the copyTo call.
     */
    @Override
    public final void setOffset(FloatPoint value) {
        value.copyTo(this.offset);
    }

    @Override
    public final FontDescriptor getFont() {
        return this.font;
    }

    @Override
    public final void setFont(FontDescriptor value) {
        this.font = value;
    }

    @Override
    public final ColorTable getClipPath() {
        return this.clipPath;
    }

    @Override
    public final void setClipPath(ColorTable value) {
        this.clipPath = value;
    }

    @Override
    public final int getBlendMode() {
        return this.blendMode;
    }

    @Override
    public final void setBlendMode(int value) {
        this.blendMode = value;
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    @Override
    public final void setVisible(boolean value) {
        this.visible = value;
    }

    @Override
    public final FloatPoint getMargin() {
        return this.margin;
    }

    @Override
    public final void setMargin(FloatPoint value) {
        value.copyTo(this.margin);
    }

    @Override
    public final IGenericDictionary<Integer, TextureBrush> getLayers() {
        return this.layers;
    }

    @Override
    public final void setLayers(IGenericDictionary<Integer, TextureBrush> value) {
        this.layers = value;
    }

    /**
     * Returns null when no brush is stored under index. A stored brush must also be a
     * TextureLayer, or the cast throws.
     */
    @Override
    public final TextureLayer getLayer(int index) {
        return !this.layers.containsKey(Integer.valueOf(index)) ? null : (TextureLayer) this.layers.get_Item(Integer.valueOf(index));
    }

    @Override
    public final boolean isClosed() {
        return this.closed;
    }

    @Override
    public final void setClosed(boolean value) {
        this.closed = value;
    }

    @Override
    public final int getZOrder() {
        return this.zOrder;
    }

    @Override
    public final void setZOrder(int value) {
        this.zOrder = value;
    }

    @Override
    public final SavedState getSavedState() {
        return this.savedState;
    }

    @Override
    public final void setSavedState(SavedState value) {
        this.savedState = value;
    }

    /**
     * Replaces the saved state instead of clearing it, so code still holding the old object keeps
     * that object's contents.
     */
    @Override
    public final void resetSavedState() {
        this.savedState = new SavedState();
    }

    public final S getSource() {
        return this.source;
    }

    public final void setSource(S value) {
        this.source = value;
    }

    public final IGenericList<G> getItems() {
        return this.items;
    }

    public final void setItems(IGenericList<G> value) {
        this.items = value;
    }

    public final C getOwner() {
        return this.owner;
    }

    /**
     * This is the only setter here that is not final, so subclasses may override it.
     */
    public void setOwner(C value) {
        this.owner = value;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int value) {
        this.index = value;
    }

    @Override
    public final FontMetrics2 getPath() {
        return this.path;
    }

    /**
     * A path from a draw font whose source font is a BitmapFontBinding sets bit 1 and leaves bit 2
     * alone. Any other path recomputes bit 2: it is set when scale is not 1 and size / scale is at
     * least 10, and cleared otherwise, including at scale 1. This method never clears bit 1.
     */
    @Override
    public final void setPath(FontMetrics2 value) {
        this.path = value;
        if (this.path.isFromDrawFont() && this.path.getSourceFont() != null && TypeConverter.isInstanceOf(this.path.getSourceFont(), BitmapFontBinding.class)) {
            this.flags.set(1, true);
        } else if (this.scale != 1.0F && this.path.getSize() / this.scale >= 10.0F) {
            this.flags.set(2, true);
        } else {
            this.flags.set(2, false);
        }

    }

    @Override
    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    /**
     * Bit 4 is on exactly when the stroke width is nonzero.
     */
    @Override
    public final void setStrokeWidth(float value) {
        this.strokeWidth = value;
        if (this.strokeWidth == 0.0F) {
            this.flags.set(4, false);
        } else {
            this.flags.set(4, true);
        }

    }

    @Override
    public final FloatPoint getScaleVector() {
        return this.scaleVector;
    }

    /**
     * The X and Y components are checked separately, and a component counts only when it differs
     * from 1. For example, (2, 1) sets bit 64 and clears bit 128.
     */
    @Override
    public final void setScaleVector(FloatPoint value) {
        value.copyTo(this.scaleVector);
        if (this.scaleVector.getX() == 1.0F) {
            this.flags.set(64, false);
        } else {
            this.flags.set(64, true);
        }

        if (this.scaleVector.getY() == 1.0F) {
            this.flags.set(128, false);
        } else {
            this.flags.set(128, true);
        }

    }

    @Override
    public final FloatPoint getTranslation() {
        return this.translation;
    }

    /**
     * Bits 16 and 32 mark a nonzero X and a nonzero Y. For example, (0, 3) clears bit 16 and sets
     * bit 32.
     */
    @Override
    public final void setTranslation(FloatPoint value) {
        value.copyTo(this.translation);
        if (this.translation.getX() == 0.0F) {
            this.flags.set(16, false);
        } else {
            this.flags.set(16, true);
        }

        if (this.translation.getY() == 0.0F) {
            this.flags.set(32, false);
        } else {
            this.flags.set(32, true);
        }

    }

    @Override
    public final int getBlendFlags() {
        return this.blendFlags;
    }

    @Override
    public final void setBlendFlags(int value) {
        this.blendFlags = value;
    }

    @Override
    public final float getMiterLimit() {
        return this.miterLimit;
    }

    /**
     * Bit 256 is on exactly when the miter limit is nonzero.
     */
    @Override
    public final void setMiterLimit(float value) {
        this.miterLimit = value;
        if (this.miterLimit == 0.0F) {
            this.flags.set(256, false);
        } else {
            this.flags.set(256, true);
        }

    }

    @Override
    public final int getLineStyle() {
        return this.lineStyle;
    }

    @Override
    public final void setLineStyle(int value) {
        this.lineStyle = value;
    }

    @Override
    public final int getTextMode() {
        return this.textMode;
    }

    /**
     * Builds a clip path only when lineStyle is already 1 and no clip path exists. It uses
     * BitsPerPixelCalc's result for the value together with the current fontId, so setLineStyle
     * and setFontId must run first. This method never replaces an existing clip path.
     */
    @Override
    public final void setTextMode(int value) {
        this.textMode = value;
        if (this.lineStyle == 1 && this.clipPath == null) {
            this.clipPath = PaletteFactory.create(BitsPerPixelCalc.calculate(value), this.fontId);
        }
    }

    @Override
    public final FloatPoint getAnchor() {
        return this.anchor;
    }

    @Override
    public final void setAnchor(FloatPoint value) {
        value.copyTo(this.anchor);
    }

    @Override
    public final int getSmoothing() {
        return this.smoothing;
    }

    @Override
    public final void setSmoothing(int value) {
        this.smoothing = value;
    }

    @Override
    public final int getAntialiasing() {
        return this.antialiasing;
    }

    @Override
    public final void setAntialiasing(int value) {
        this.antialiasing = value;
    }

    @Override
    public final FlaggedPoint getCurrentPoint() {
        return this.currentPoint;
    }

    @Override
    public final void setCurrentPoint(FlaggedPoint value) {
        this.currentPoint = value;
    }

    @Override
    public final FlaggedPoint getLastPoint() {
        return this.lastPoint;
    }

    @Override
    public final void setLastPoint(FlaggedPoint value) {
        this.lastPoint = value;
    }

    @Override
    public final FlaggedPoint getPreviousPoint() {
        return this.previousPoint;
    }

    @Override
    public final void setPreviousPoint(FlaggedPoint value) {
        this.previousPoint = value;
    }

    /**
     * True when the bit set's value is greater than zero.
     */
    @Override
    public final boolean hasFlags() {
        return this.flags.getValue() > 0;
    }

    /**
     * Copies this state's bits into the argument; this state's own flags are not changed.
     */
    @Override
    public final void copyFlagsTo(BitFlags value) {
        value.copyFrom(this.flags);
    }
}
