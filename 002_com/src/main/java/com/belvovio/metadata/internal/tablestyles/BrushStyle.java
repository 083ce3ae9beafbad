/*
 * Keeps a line's stroke settings in a state object that is created lazily, and passes change
 * notices up to listeners. When no state exists, reads return a sentinel (NaN, -1 or null) and do
 * not create one. Each setter hands updateIfChanged that same sentinel plus the new value. It then
 * stores the value and raises the line-changed event only if a state object exists by then.
 * onInitialize builds the fill and sketch sub-formats and subscribes to them, so fill changes come
 * out as line-changed events and sketch changes as sketch-changed events. Equality, emptiness and
 * version treat a missing state as the default.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.delegates.Func;
import com.belvovio.metadata.internal.c.a.s.internal.util.LazyValue;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;

public final class BrushStyle extends DelegatingObject implements StrokeStyle2 {
    private LineFillFormat fillFormat;
    private ChangeTrackedSettings sketchFormat;
    private LineFormatChangedHandler widthChanged;

    private SketchFormatChangedHandler sketchChanged;
    /**
     * The anonymous subclass's instance initializer runs when this field is initialized, so
     * widthChanged is set while the BrushStyle is being built. The dispatcher passes the changed
     * line to each registered non-null handler. widthChanged has no initializer of its own, so
     * nothing later overwrites the value assigned here.
     */
    final LazyValue<LineFormatChangedHandler> WidthChangedEvent = new LazyValue<LineFormatChangedHandler>() {
        {
            widthChanged = new LineFormatChangedHandler() {
                @Override
                public void invoke(BrushStyle line) {
                    for (LineFormatChangedHandler handler : handlers)
                        if (handler != null)
                            handler.invoke(line);
                }
            };
        }
    };
    /**
     * Built the same way as WidthChangedEvent: sketchChanged is set while this object is
     * constructed. Its dispatcher calls each registered non-null handler with no arguments.
     */
    final LazyValue<SketchFormatChangedHandler> SketchChangedEvent = new LazyValue<SketchFormatChangedHandler>() {
        {
            sketchChanged = new SketchFormatChangedHandler() {
                @Override
                public void invoke() {
                    for (SketchFormatChangedHandler handler : handlers)
                        if (handler != null)
                            handler.invoke();
                }
            };
        }
    };

    BrushStyle(LabelOwner parent) {
        super(parent);
    }

    /**
     * Both fill events map to fireLineChanged, so a fill-type change and a fill-content change
     * look the same to this format's listeners. The sub-formats are created before their handlers
     * are added, because each add is made on the new instance's own event.
     */
    @Override
    void onInitialize() {
        this.fillFormat = new LineFillFormat(this);
        this.fillFormat.FillChangedEvent.add(new FillTypeChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnLineFormatChanged()";
            }

            @Override
            public void invoke() {
                BrushStyle.this.fireLineChanged();
            }
        });
        this.fillFormat.LineChangedEvent.add(new LineFillFormatChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnLineFormatChanged()";
            }

            @Override
            public void invoke() {
                BrushStyle.this.fireLineChanged();
            }
        });

        this.sketchFormat = new ChangeTrackedSettings(this);
        this.sketchFormat.ChangedEvent.add(new SketchSettingsChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.LineFormat.OnSketchFormatChanged()";
            }

            @Override
            public void invoke() {
                BrushStyle.this.fireSketchChanged();
            }
        });
    }

    /**
     * The state wraps the sub-formats created in onInitialize, so stroke data and the fill and
     * sketch objects live in one real object.
     */
    @Override
    Object createRealObject() {
        return new LineFormatState(this.fillFormat, this.sketchFormat);
    }

    final LineFormatState getFormatData() {
        return (LineFormatState) getRealObject();
    }

    /**
     * A value of 1 stands for a format that was never materialized. Otherwise the state's checksum
     * is returned, and LineFormatCollection adds it into its own combined version.
     */
    @Override
    public long getVersion() {
        if (!hasRealObject()) {
            return 1;
        }

        return getFormatData().getChecksum();
    }

    /**
     * Only another BrushStyle can be equal. The comparison runs on whichever side has a state
     * object, and two unmaterialized formats count as equal because neither holds any settings.
     */
    @Override
    public boolean equals(Object obj) {
        BrushStyle fillFormat = TypeConverter.as(obj, BrushStyle.class);
        if (fillFormat == null) {
            return false;
        }

        if (hasRealObject()) {
            return getFormatData().matches(fillFormat);
        }

        if (fillFormat.hasRealObject()) {
            return fillFormat.getFormatData().matches(this);
        }

        return true;
    }

    /**
     * A format counts as empty when no state exists or when the state reports only default values.
     * mergeFrom, copyFromLine and the reset methods use this to skip needless work.
     */
    @Override
    public final boolean isEmpty() {
        return !hasRealObject() || getFormatData().isDefault();
    }

    /**
     * initialize() runs first so the fill sub-format exists and its events are already wired to
     * this line before a caller can change it.
     */
    @Override
    public final ILineFillFormat getFillFormat() {
        initialize();
        return fillFormat;
    }

    @Override
    public final IState getSketchFormat() {
        initialize();
        return sketchFormat;
    }

    /**
     * NaN means no width has been set. setWidth passes the same sentinel to updateIfChanged.
     */
    @Override
    public final double getWidth() {
        if (hasRealObject()) {
            return getFormatData().getWidth();
        }

        return Double.NaN;
    }

    /**
     * Every setter in this class follows this pattern: the value is stored and the line-changed
     * event is raised only when a state object exists after updateIfChanged.
     */
    @Override
    public final void setWidth(double value) {
        updateIfChanged(Double.NaN, value);
        if (hasRealObject()) {
            getFormatData().setWidth(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getCapStyle() {
        if (hasRealObject()) {
            return getFormatData().getDashStyle();
        }

        return -1;
    }

    @Override
    public final void setCapStyle(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setDashStyle(value);
            fireLineChanged();
        }
    }

    @Override
    public final float[] getDashArray() {
        if (hasRealObject()) {
            return getFormatData().getDashArray();
        }

        return null;
    }

    @Override
    public final void setDashArray(float[] value) {
        updateIfChanged(null, value);
        if (hasRealObject()) {
            getFormatData().setDashArray(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getJoinStyle() {
        if (hasRealObject()) {
            return getFormatData().getStartArrowhead();
        }

        return -1;
    }

    @Override
    public final void setJoinStyle(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setStartArrowhead(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getStartArrowType() {
        if (hasRealObject()) {
            return getFormatData().getEndArrowhead();
        }

        return -1;
    }

    @Override
    public final void setStartArrowType(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setEndArrowhead(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getEndArrowType() {
        if (hasRealObject()) {
            return getFormatData().getStartArrowWidth();
        }

        return -1;
    }

    @Override
    public final void setEndArrowType(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setStartArrowWidth(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getStartArrowWidth() {
        if (hasRealObject()) {
            return getFormatData().getEndArrowWidth();
        }

        return -1;
    }

    @Override
    public final void setStartArrowWidth(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setEndArrowWidth(value);
            fireLineChanged();
        }
    }

    /**
     * The float NaN sentinel here matches the one setMiterLimit passes to updateIfChanged.
     */
    @Override
    public final float getMiterLimit() {
        if (hasRealObject()) {
            return getFormatData().getMiterLimit();
        }

        return Float.NaN;
    }

    @Override
    public final void setMiterLimit(float value) {
        updateIfChanged(Float.NaN, value);
        if (hasRealObject()) {
            getFormatData().setMiterLimit(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getStartArrowLength() {
        if (hasRealObject()) {
            return getFormatData().getLineJoin();
        }

        return -1;
    }

    @Override
    public final void setStartArrowLength(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setLineJoin(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getEndArrowWidth() {
        if (hasRealObject()) {
            return getFormatData().getLineCap();
        }

        return -1;
    }

    @Override
    public final void setEndArrowWidth(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setLineCap(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getEndArrowLength() {
        if (hasRealObject()) {
            return getFormatData().getCompoundStyle();
        }

        return -1;
    }

    @Override
    public final void setEndArrowLength(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setCompoundStyle(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getStartArrowStyle() {
        if (hasRealObject()) {
            return getFormatData().getPenAlignment();
        }

        return -1;
    }

    @Override
    public final void setStartArrowStyle(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setPenAlignment(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getEndArrowStyle() {
        if (hasRealObject()) {
            return getFormatData().getBackgroundMode();
        }

        return -1;
    }

    @Override
    public final void setEndArrowStyle(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setBackgroundMode(value);
            fireLineChanged();
        }
    }

    @Override
    public final byte getAlignment() {
        if (hasRealObject()) {
            return getFormatData().getDashAlignment();
        }

        return -1;
    }

    @Override
    public final void setAlignment(byte value) {
        updateIfChanged((byte)-1, value);
        if (hasRealObject()) {
            getFormatData().setDashAlignment(value);
            fireLineChanged();
        }
    }

    /**
     * Same rule as equals, typed to the interface. A non-BrushStyle argument gives false.
     */
    @Override
    public final boolean isEqualTo(StrokeStyle2 format) {
        BrushStyle fillFormat = TypeConverter.as(format, BrushStyle.class);
        if (fillFormat == null) {
            return false;
        }

        if (hasRealObject()) {
            return getFormatData().matches(fillFormat);
        }

        if (fillFormat.hasRealObject()) {
            return fillFormat.getFormatData().matches(this);
        }

        return true;
    }

    @Override
    public final ShapeGroupRef getEffectiveFormat() {
        return getEffectiveData();
    }

    /**
     * Returns false when there is no state, so asking never materializes the format.
     */
    final boolean hasSketch() {
        if (hasRealObject()) {
            return getFormatData().isFillVisible();
        }

        return false;
    }

    /**
     * Does nothing only when both sides are empty. Otherwise it materializes this format and
     * updates it from the source, which must be a BrushStyle or the cast throws. Then it raises
     * line-changed. Example: an empty target and a non-empty source, so a state is created here
     * and then filled from the source.
     */
    final void mergeFrom(StrokeStyle2 format) {
        if (isEmpty() && format.isEmpty()) {
            return;
        }

        materialize();
        getFormatData().update((BrushStyle) format);
        fireLineChanged();
    }

    /**
     * Same guard and materializing as mergeFrom, but no line-changed event is raised after the
     * copy.
     */
    final void copyFromLine(StrokeStyle2 line) {
        if (isEmpty() && line.isEmpty()) {
            return;
        }

        materialize();
        getFormatData().copyFrom((BrushStyle) line);
    }

    /**
     * No emptiness guard here: calling this creates the state even when the effective data carries
     * only defaults, then raises line-changed.
     */
    final void mergeEffective(ShapeGroupRef effective) {
        materialize();
        getFormatData().copyFromFormat(effective);
        fireLineChanged();
    }

    /**
     * The clone has the same owner part but fresh event fields, so handlers registered on this
     * format are not carried over. If this format is empty, mergeFrom returns early and the clone
     * stays unmaterialized.
     */
    final BrushStyle cloneFormat() {
        BrushStyle lineFormat = new BrushStyle(this.getOwnerPart());
        lineFormat.mergeFrom(this);
        return lineFormat;
    }

    /**
     * Returns before materialize when there is no state or the state is already default. A reset
     * therefore never creates a state and never raises an event for a no-op.
     */
    final void resetFormat() {
        if (!hasRealObject()) {
            return;
        }

        if (isEmpty()) {
            return;
        }

        materialize();
        getFormatData().reset();
        fireLineChanged();
    }

    /**
     * Same reset-and-notify as resetFormat, guarded by isEmpty alone, which also covers the
     * no-state case.
     */
    final void resetIfNotEmpty() {
        if (isEmpty()) {
            return;
        }

        materialize();
        getFormatData().reset();
        fireLineChanged();
    }

    /**
     * Cached effective data. clearEffectiveData and applyData drop it.
     */
    private LineFormatEffectiveData effectiveData;

    /**
     * The cache goes through a one-element array so getOrCreate can replace it. The result is then
     * written back into the field. Only the cached instance is prepared, and the value getOrCreate
     * returned is handed back to the caller.
     */
    final LineFormatEffectiveData getEffectiveData() {
        LineFormatEffectiveData[] effectiveDataRef = {effectiveData};
        LineFormatEffectiveData result = LineFormatEffectiveData.getOrCreate(
                LineFormatEffectiveData.class, effectiveDataRef, this, emptyEffectiveData);
        effectiveData = effectiveDataRef[0];
        if (effectiveData != null) {
            effectiveData.prepare(LineFormatEffectiveData.class);
        }
        return result;
    }

    /**
     * Adapter for getOrCreate: the untyped invoke casts its two arguments and forwards them to
     * LineFormatEffectiveData.createEmpty.
     */
    static final Func<BrushStyle, LineFormatEffectiveData, LineFormatEffectiveData> emptyEffectiveData = new Func() {
        @Override
        public String getDelegateId() {
            return "Aspose.Slides.LineFormatEffectiveData.CreateEmpty(Aspose.Slides.LineFormat,Aspose.Slides.LineFormatEffectiveData)";
        }

        public LineFormatEffectiveData createEmpty(BrushStyle line, LineFormatEffectiveData parentData) {
            return LineFormatEffectiveData.createEmpty(line, parentData);
        }

        @Override
        public Object invoke(Object line, Object parentData) {
            return createEmpty((BrushStyle) line, (LineFormatEffectiveData) parentData);
        }
    };

    /**
     * Fires only when the dispatcher exists and at least one handler is registered. The dispatcher
     * receives this line so collection listeners know which one changed.
     */
    private void fireLineChanged() {
        LineFormatChangedHandler handler = widthChanged;

        if (handler != null && !WidthChangedEvent.isEmpty()) {
            handler.invoke(this);
        }
    }

    /**
     * Same guard as fireLineChanged, but sketch handlers take no arguments.
     */
    private void fireSketchChanged() {
        SketchFormatChangedHandler handler = sketchChanged;

        if (handler != null && !SketchChangedEvent.isEmpty()) {
            handler.invoke();
        }
    }

    /**
     * After a move to a new owner, reset() runs and the cached effective data is dropped. The next
     * getEffectiveData call then starts from a null cache instead of data computed for the old
     * owner.
     */
    final void applyData(ShapeElement newOwner) {
        this.setOwnerPart(newOwner);
        reset();
        clearEffectiveData();
    }

    final void clearEffectiveData() {
        effectiveData = null;
    }
}
