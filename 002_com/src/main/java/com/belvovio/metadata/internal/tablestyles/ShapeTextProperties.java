/*
 * Holds the text frame settings of a shape: insets, fit, anchor, wrap, orientation, rotation,
 * indent level, line spacing and paragraph-level values, plus sub-objects for the paragraph list,
 * font, bullets, indent and alignment. Until real data exists each getter returns an unset value
 * (-1 for bytes, NaN for floats and doubles, 0, false or DEFAULT_BOUNDS), and each setter passes
 * that same value with the new one to updateIfChanged before writing into ShapeTextPropertiesData.
 * createRealObject reads the fields set in onInitialize, so initialization has to come first.
 * Setters that call markChanged raise version and notify changeListener, and version feeds
 * getVersionHash. Computed IndentSettings are cached through getEffectiveData and cleared together
 * with the paragraph list's cache.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;

public final class ShapeTextProperties extends DelegatingObject implements IShapeTextProperties, StringMatcher {
    /**
     * The same instance is registered on two lists in onInitialize: the own paragraph list and the
     * host's default paragraph list.
     */
    final FillStyle3.Listener parentPropertiesListener = new FillStyle3.Listener() {
        @Override
        public String getDelegateId() { return "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)"; }
    };
    /**
     * Adapter passed to IndentSettings.getOrCreate in getEffectiveData; invoke casts the untyped
     * arguments and forwards them to IndentSettings.createEmpty.
     */
    static final com.belvovio.metadata.internal.tablestyles.internal.delegates.Function2<ShapeTextProperties, IndentSettings, IndentSettings> effectiveDataFactory = new com.belvovio.metadata.internal.tablestyles.internal.delegates.Function2() {
        @Override
        public String getDelegateId() { return "Aspose.Slides.TextFrameFormatEffectiveData.CreateEmpty(Aspose.Slides.TextFrameFormat,Aspose.Slides.TextFrameFormatEffectiveData)"; }

        public IndentSettings createEmpty(ShapeTextProperties owner, IndentSettings prevData) {
            return com.belvovio.metadata.internal.tablestyles.IndentSettings.createEmpty(owner, prevData);
        }
        @Override
        public Object invoke(Object owner, Object prevData) {
            return createEmpty((ShapeTextProperties)owner, (IndentSettings)prevData);
        }
    };
    /**
     * Called by markChanged after each version bump; may be null, in which case no one is
     * notified.
     */
    com.belvovio.metadata.internal.tablestyles.ShapeTextProperties.ChangeListener changeListener;
    /**
     * Raised only by markChanged; its low 32 bits enter getVersionHash.
     */
    long version = 0;
    private int styleFlags = 0;
    private ParagraphList textStyle;
    private ShapeState bulletFormat;
    private IndentFormat indentFormat;
    private AlignmentFormat alignmentFormat;
    private Shape3DElement fontFormat;
    private IndentSettings effectiveData;
    /**
     * Baseline for matchesAny: its insets, rounded to one decimal, define the default bounds.
     */
    private static final IndentSettings emptyEffectiveData = IndentSettings.EMPTY;

    /**
     * Callback type for changeListener; onChanged runs after version has already been raised.
     */
    static abstract class ChangeListener extends com.belvovio.metadata.internal.tablestyles.ms.System.Delegate {
        public abstract void onChanged();
    }

    ShapeTextProperties(LabelOwner parent) {
        super(parent);
    }

    public ShapeTextProperties() {
        super(null);
    }

    @Override
    void onInitialize() {
        fontFormat = new Shape3DElement(this);

        textStyle = new ParagraphList(this);

        bulletFormat = new ShapeState(this);
        indentFormat = new IndentFormat(this);

        alignmentFormat = new AlignmentFormat(this);

        // Without a parent or host, no listener is registered at all.
        if (getParentObject() != null && getParentObject().asHost() != null) {
            // Listen to changes of both the own and the host's default paragraph list
            textStyle.listeners.add(parentPropertiesListener);

            ((ParagraphList) ((FontRegistry) getParentObject().asHost()).getDefaultParagraphList()).listeners.add(parentPropertiesListener);
        }
    }

    @Override
    Object createRealObject() {
        // Uses the fields assigned in onInitialize, so they are null unless initialization has
        // run.
        return new ShapeTextPropertiesData(textStyle, fontFormat, bulletFormat, indentFormat, alignmentFormat);
    }

    final ShapeTextPropertiesData getEffective() {
        return (ShapeTextPropertiesData)getRealObject();
    }

    @Override
    public long getVersion() {
        // Version 1 stands for settings that were never materialized.
        if (!hasRealObject())
            return 1;

        return getEffective().getVersion();
    }

    @Override
    public final IParagraphList getParagraphList() {
        return getTextStyle();
    }

    @Override
    public final Scene3dProvider getScene3dProvider() {
        // fontFormat is assigned only in onInitialize, so initialize() runs before it is returned.
        initialize();
        return fontFormat;
    }

    final UnitConverter getBounds() {
        // Without real data this is the shared DEFAULT_BOUNDS instance itself, so callers copy it
        // before changing any field.
        if (hasRealObject())
            return getEffective().getBounds();
        else
            return ShapeTextPropertiesData.DEFAULT_BOUNDS;
    }

    final void setBounds(UnitConverter value) {
        // A copy of the defaults is the unset value for updateIfChanged; the store and markChanged
        // happen only if real data exists once that call has run.
        updateIfChanged(ShapeTextPropertiesData.DEFAULT_BOUNDS.copy(), value.copy());

        if (hasRealObject()) {
            getEffective().setBounds(value.copy());
            markChanged();
        }
    }

    static UnitConverter copyBounds(StringMatcher ps) {
        // A ShapeTextProperties yields its own bounds object, possibly DEFAULT_BOUNDS itself; any
        // other matcher is read through its four inset getters into a new UnitConverter.
        if (TypeConverter.isInstanceOf(ps, ShapeTextProperties.class))
        {
            ShapeTextProperties stp = (ShapeTextProperties)TypeConverter.castTo(ps, ShapeTextProperties.class);
            return stp.getBounds();
        }
        else
        {
            UnitConverter bs = new UnitConverter();
            bs.left = ps.getLeftInset();
            bs.top = ps.getTopInset();
            bs.right = ps.getRightInset();
            bs.bottom = ps.getBottomInset();
            return bs;
        }
    }

    /**
     * Same field-by-field read as the non-ShapeTextProperties branch above, for ParagraphSettings
     * sources.
     */
    static UnitConverter copyBounds(ParagraphSettings ps) {
        UnitConverter bs = new UnitConverter();
        bs.left = ps.getLeftInset();
        bs.top = ps.getTopInset();
        bs.right = ps.getRightInset();
        bs.bottom = ps.getBottomInset();
        return bs;
    }

    @Override
    public final double getLeftInset() {
        return getBounds().left;
    }

    @Override
    public final void setLeftInset(double value) {
        // Copying first keeps DEFAULT_BOUNDS from being changed in place; for example,
        // setLeftInset(7.2) with no real data starts from a copy of the defaults, so only left
        // differs from them.
        UnitConverter bs = getBounds().copy();
        bs.left = value;
        setBounds(bs.copy());
    }

    @Override
    public final double getRightInset() {
        return getBounds().right;
    }

    @Override
    public final void setRightInset(double value) {
        UnitConverter bs = getBounds().copy();
        bs.right = value;
        setBounds(bs.copy());
    }

    @Override
    public final double getTopInset() {
        return getBounds().top;
    }

    @Override
    public final void setTopInset(double value) {
        UnitConverter bs = getBounds().copy();
        bs.top = value;
        setBounds(bs.copy());
    }

    @Override
    public final double getBottomInset() {
        return getBounds().bottom;
    }

    @Override
    public final void setBottomInset(double value) {
        UnitConverter bs = getBounds().copy();
        bs.bottom = value;
        setBounds(bs.copy());
    }

    @Override
    public final byte getFitMode() {
        // -1 means unset here and for every byte property below.
        if (hasRealObject())
            return getEffective().getFitMode();
        else
            return -1;
    }

    @Override
    public final void setFitMode(byte value) {
        // The value is stored without markChanged, so version and changeListener are not touched.
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setFitMode(value);
    }

    @Override
    public final byte getCenteringMode() {
        if (hasRealObject())
            return getEffective().getCenteringMode();
        else
            return -1;
    }

    @Override
    public final void setCenteringMode(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject()) {
            getEffective().setCenteringMode(value);
            markChanged();
        }
    }

    @Override
    public final byte getTextOrientation() {
        if (hasRealObject())
            return getEffective().getTextOrientation();
        else
            return -1;
    }

    @Override
    public final void setTextOrientation(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject()) {
            getEffective().setTextOrientation(value);
            markChanged();
        }
    }

    @Override
    public final byte getAnchorMode() {
        if (hasRealObject())
            return getEffective().getAnchorMode();
        else
            return -1;
    }

    @Override
    public final void setAnchorMode(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject()) {
            getEffective().setAnchorMode(value);
            markChanged();
        }
    }

    @Override
    public final byte getWrapMode() {
        if (hasRealObject())
            return getEffective().getWrapMode();
        else
            return -1;
    }

    @Override
    public final void setWrapMode(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject()) {
            getEffective().setWrapMode(value);
            markChanged();
        }
    }

    public final int getIndentLevel() {
        if (hasRealObject())
            return getEffective().getIndentLevel();
        else
            return 0;
    }

    public final void setIndentLevel(int value) {
        // Negative levels are clamped, so setIndentLevel(-3) stores 0.
        if (value < 0)
            value = 0;

        updateIfChanged(0, value);

        if (hasRealObject()) {
            getEffective().setIndentLevel(value);
            markChanged();
        }
    }

    public final double getLineSpacing() {
        if (hasRealObject())
            return getEffective().getLineSpacing();
        else
            return Double.NaN;
    }

    public final void setLineSpacing(double value) {
        // Negative spacing becomes 0; NaN is not below zero, so it passes through and matches the
        // unset value.
        if (value < 0)
            value = 0;

        updateIfChanged(Double.NaN, value);

        if (hasRealObject()) {
            getEffective().setLineSpacing(value);
            markChanged();
        }
    }

    @Override
    public final float getTextRotation() {
        if (hasRealObject())
            return getEffective().getTextRotation();
        else
            return Float.NaN;
    }

    @Override
    public final void setTextRotation(float value) {
        // Stored without markChanged, like setFitMode.
        updateIfChanged(Float.NaN, value);

        if (hasRealObject()) {
            getEffective().setTextRotation(value);
        }
    }

    public final boolean isBulleted() {
        if (hasRealObject())
            return getEffective().isBulleted();
        else
            return false;
    }

    @Override
    public final ParagraphSettings getEffectiveSettings() {
        return getEffectiveData();
    }

    final IndentFormat getIndentFormat() {
        initialize();
        return indentFormat;
    }

    final AlignmentFormat getAlignmentFormat() {
        initialize();
        return alignmentFormat;
    }

    final ParagraphList getTextStyle() {
        initialize();
        return textStyle;
    }

    final ShapeState getBulletFormat() {
        initialize();
        return bulletFormat;
    }

    /**
     * The paragraph-level setters from here on store their value without calling markChanged.
     */
    final void setBaseline(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setBaseline(value);
    }

    final byte getBaseline() {
        if (hasRealObject())
            return getEffective().getBaseline();
        else
            return -1;
    }


    final void setAlignment(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setAlignment(value);
    }

    final byte getAlignment() {
        if (hasRealObject())
            return getEffective().getAlignment();
        else
            return -1;
    }

    final void setKerning(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setKerning(value);
    }

    final float getSpaceBefore() {
        if (hasRealObject())
            return getEffective().getSpaceBefore();
        else
            return Float.NaN;
    }

    final void setSpaceBefore(float value) {
        updateIfChanged(Float.NaN, value);

        if (hasRealObject()) {
            getEffective().setSpaceBefore(value);
        }
    }

    final float getSpaceAfter() {
        if (hasRealObject())
            return getEffective().getSpaceAfter();
        else
            return Float.NaN;
    }

    final void setSpaceAfter(float value) {
        updateIfChanged(Float.NaN, value);

        if (hasRealObject()) {
            getEffective().setSpaceAfter(value);
        }
    }

    final byte getBulletStyle() {
        if (hasRealObject())
            return getEffective().getBulletStyle();
        else
            return -1;
    }

    final void setBulletStyle(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setBulletStyle(value);
    }

    final byte getBulletStartAt() {
        if (hasRealObject())
            return getEffective().getBulletStartAt();
        else
            return -1;
    }

    final void setBulletStartAt(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setBulletStartAt(value);
    }

    final byte getDirection() {
        if (hasRealObject())
            return getEffective().getDirection();
        else
            return -1;
    }

    final void setDirection(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setDirection(value);
    }

    final byte getWrap() {
        if (hasRealObject())
            return getEffective().getWrap();
        else
            return -1;
    }

    final void setWrap(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setWrap(value);
    }

    final boolean isKinsoku() {
        if (hasRealObject())
            return getEffective().isKinsoku();
        else
            return false;
    }

    final void setKinsoku(boolean value) {
        // false is the unset value for this flag, matching the isKinsoku fallback.
        updateIfChanged(false, value);

        if (hasRealObject())
            getEffective().setKinsoku(value);
    }

    final byte getUnderline() {
        if (hasRealObject())
            return getEffective().getUnderline();
        else
            return -1;
    }

    final void setUnderline(byte value) {
        updateIfChanged((byte) -1, value);

        if (hasRealObject())
            getEffective().setUnderline(value);
    }

    final boolean isRtl()
    {
        if (hasRealObject())
            return getEffective().isRtl();
        else
            return false;
    }

    final void copyFrom(ShapeTextProperties that) {
        // This object is materialized even when only the source has real data, so the data object
        // has a target to copy into.
        if (!hasRealObject() && !that.hasRealObject())
            return;

        materialize();

        getEffective().copyFrom(that);
    }

    final boolean isEmpty() {
        // No real data counts as empty; past this check materialize() runs on an object that
        // already reports real data.
        if (!hasRealObject())
            return true;

        materialize();

        return getEffective().isEmpty();
    }

    final void refresh() {
        // Unlike isEmpty and copyFrom, materialize() is called here without checking
        // hasRealObject() first.
        materialize();

        getEffective().refresh();
    }

    final int getStyleFlags() {
        initialize();
        return styleFlags;
    }

    // An undefined anchor mode is taken from the first matching shape found through the owner's placeholder
    final byte getEffectiveAlignment() {
        // Only an unset anchor mode (-1) starts the lookup; if any step is null or no shape
        // matches, the method falls through and returns -1.
        if (getAnchorMode() == -1) {
            ColorResolver docProps = TypeConverter.castTo(getParentObject(), ColorResolver.class);
            DocumentPart presentation = docProps != null ? (DocumentPart) docProps.getDocumentPart() : null;

            LabelOwner slide = (PageContext) TypeConverter.castTo(getOwnerPart(), PageContext.class);
            EffectTarget parent = slide != null ? TypeConverter.castTo(slide.getOwnerPart(), EffectTarget.class) : null;

            if (presentation != null && parent != null && parent.getPlaceholder() != null) {
                // Only the first match is used, and the call recurses into its text properties,
                // which repeat the lookup if their own anchor mode is also unset.
                EffectTarget[] shapes = presentation.findShapes(parent.getPlaceholder());
                if (shapes.length > 0) {
                    QrSymbol autoShape = TypeConverter.castTo(shapes[0], QrSymbol.class);
                    if (autoShape != null && autoShape.getTextBody() != null) {
                        return ((ShapeTextProperties) autoShape.getTextBody().getTextProperties()).getEffectiveAlignment();
                    }
                }
            }
        }

        return getAnchorMode();
    }

    // False when the own bounds equal the defaults; otherwise whether they differ from
    // the first candidate that defines any bound (true if no candidate defines one)
    final boolean matchesAny(StringMatcher[] ps) {
        // The own bounds are compared against the defaults rounded to one decimal, so a default
        // left of 7.24 is compared as 7.2.
        UnitConverter fromBs = getBounds().copy();
        UnitConverter toBs;

        if (com.belvovio.metadata.internal.tablestyles.internal.numerics.DoubleComparison.areEqual(fromBs.left, com.belvovio.metadata.internal.tablestyles.ms.System.MathUtil.round(emptyEffectiveData.getLeftInset(), 1)) &&
        com.belvovio.metadata.internal.tablestyles.internal.numerics.DoubleComparison.areEqual(fromBs.right, com.belvovio.metadata.internal.tablestyles.ms.System.MathUtil.round(emptyEffectiveData.getRightInset(), 1)) &&
        com.belvovio.metadata.internal.tablestyles.internal.numerics.DoubleComparison.areEqual(fromBs.top, com.belvovio.metadata.internal.tablestyles.ms.System.MathUtil.round(emptyEffectiveData.getTopInset(), 1)) &&
        com.belvovio.metadata.internal.tablestyles.internal.numerics.DoubleComparison.areEqual(fromBs.bottom, com.belvovio.metadata.internal.tablestyles.ms.System.MathUtil.round(emptyEffectiveData.getBottomInset(), 1)))
            return false;

        // Candidates whose four bounds are all NaN are skipped and the first remaining one
        // decides; an empty array or only all-NaN candidates gives true.
        for (StringMatcher to: ps) {
            toBs = copyBounds(to).copy();
            if (
                    !(com.belvovio.metadata.internal.tablestyles.ms.System.DoubleUtil.isNaN(toBs.left) &&
                            com.belvovio.metadata.internal.tablestyles.ms.System.DoubleUtil.isNaN(toBs.right) &&
                            com.belvovio.metadata.internal.tablestyles.ms.System.DoubleUtil.isNaN(toBs.top) &&
                            com.belvovio.metadata.internal.tablestyles.ms.System.DoubleUtil.isNaN(toBs.bottom)
                    )
            )
                return !(com.belvovio.metadata.internal.tablestyles.internal.numerics.DoubleComparison.areEqual(fromBs.left, toBs.left) &&
                        com.belvovio.metadata.internal.tablestyles.internal.numerics.DoubleComparison.areEqual(fromBs.right, toBs.right) &&
                        com.belvovio.metadata.internal.tablestyles.internal.numerics.DoubleComparison.areEqual(fromBs.top, toBs.top) &&
                        com.belvovio.metadata.internal.tablestyles.internal.numerics.DoubleComparison.areEqual(fromBs.bottom, toBs.bottom));
        }
        return true;
    }

    final IndentSettings getEffectiveData() {
        // One-element array serves as an in/out slot so getOrCreate can hand back a replaced cache
        // entry, which is written back to effectiveData.
        IndentSettings[] cached = {effectiveData};
        IndentSettings result = IndentSettings.getOrCreate(IndentSettings.class, cached, this, effectiveDataFactory);
        effectiveData = cached[0];
        if (effectiveData != null)
            effectiveData.markCached(IndentSettings.class);
        return result;
    }

    final void clearEffectiveData() {
        effectiveData = null;
        // textStyle is assigned only in onInitialize, hence the null check before clearing the
        // paragraph list's cache as well.
        if (textStyle != null)
            textStyle.clearEffectiveData();
    }

    // Sum of the own, the parent's and the style counters, kept to 32 bits
    final long getVersionHash() {
        // Each term is masked to 32 bits and so is each sum: version 0xFFFFFFFF plus a parent
        // counter of 1 gives 0x100000000, masked to 0, and adding style flags 0 yields 0.
        // getStyleFlags() calls initialize() before it reads.
        return (((version & 0xFFFFFFFFL) + (getParentObject() != null && TypeConverter.isInstanceOf(getParentObject(), EffectTarget.class) ? (((EffectTarget) getParentObject()).changeCounter & 0xFFFFFFFFL) : 0L)) & 0xFFFFFFFFL) + ((getStyleFlags() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    final void markChanged() {
        // version is raised before the listener runs, so the callback already sees the new value.
        version++;

        if (changeListener != null)
            changeListener.onChanged();
    }
}
