/*
 * Holds a paragraph's formatting as a FormatBase whose property values live in a
 * ParagraphFormatData created on demand, while five child formats (bullet, line, tab stops,
 * highlight, shading) are built once by initChildren and handed to that data. Scalar getters and
 * setters go through getValue and setValue with ParagraphFormatKeys. Child accessors call
 * ensureInitialized first, and operations that write call ensureData before touching the data.
 * Several methods treat having no data as the inherited state: the level reads -1, the tab count
 * is 0, and the version follows the enclosing EmfMetafile's container format. Computed effective
 * values are cached in effectiveData until clearEffectiveCache drops them.
 */
package com.belvovio.metadata.internal.core;

import java.util.Iterator;

public final class ParagraphFormat extends FormatBase implements IParagraphFormat, IParagraphFormatSource {
    // cached effective format data
    private ParagraphFormatEffectiveData effectiveData;
    /**
     * The child format fields stay null until initChildren runs, which is why each accessor for
     * them calls ensureInitialized before returning one.
     */
    private BulletFormat bulletFormat;
    private LineFormat lineFormat;
    private TabStopCollection tabStops;
    private HighlightFormat highlightFormat;
    private ShadingFormat shadingFormat;

    // create default format
    public ParagraphFormat() {
        // Passes a null parent; cloneFormat uses this constructor to build a detached copy.
        super(null);
    }

    // create default format linked to container
    ParagraphFormat(FormatOwner parent) {
        super(parent);
    }

    // create format stylized from another format
    ParagraphFormat(ParagraphFormat fmt, FormatOwner parent) {
        super(parent);
        // The children must exist before the data is built, because their references are passed
        // into ParagraphFormatData; without this call the data would receive null children.
        ensureInitialized();
        this.setData(new ParagraphFormatData(fmt, parent, this.bulletFormat, this.lineFormat, this.tabStops, this.highlightFormat, this.shadingFormat));
    }

    @Override
    void initChildren() {
        this.bulletFormat = new BulletFormat(this);
        this.lineFormat = new LineFormat(this);
        this.tabStops = new TabStopCollection(this);
        this.highlightFormat = new HighlightFormat(this);
        this.shadingFormat = new ShadingFormat(this);
    }

    @Override
    Object createData() {
        // Passes the existing child instances, so the data and this format refer to the same child
        // objects.
        return new ParagraphFormatData(this.getParent(), this.bulletFormat, this.lineFormat, this.tabStops, this.highlightFormat, this.shadingFormat);
    }

    private ParagraphFormatData getFormatData() {
        return (ParagraphFormatData) this.getData();
    }

    @Override
    public IBulletFormat getBullet() {
        return this.getBulletFormat();
    }

    @Override
    public short getDepth() {
        // Scalar properties are read through getValue with a key and narrowed from the returned
        // number; the matching setters box the primitive and store it under the same key.
        return this.getValue(ParagraphFormatKeys.Depth).shortValue();
    }

    @Override
    public void setDepth(short value) {
        this.setValue(ParagraphFormatKeys.Depth, value);
    }

    @Override
    public int getAlignment() {
        return this.getValue(ParagraphFormatKeys.Alignment).intValue();
    }

    @Override
    public void setAlignment(int value) {
        this.setValue(ParagraphFormatKeys.Alignment, value);
    }

    @Override
    public float getSpaceWithin() {
        return this.getValue(ParagraphFormatKeys.SpaceWithin).floatValue();
    }

    @Override
    public void setSpaceWithin(float value) {
        this.setValue(ParagraphFormatKeys.SpaceWithin, value);
    }

    @Override
    public float getSpaceBefore() {
        return this.getValue(ParagraphFormatKeys.SpaceBefore).floatValue();
    }

    @Override
    public void setSpaceBefore(float value) {
        this.setValue(ParagraphFormatKeys.SpaceBefore, value);
    }

    @Override
    public float getSpaceAfter() {
        return this.getValue(ParagraphFormatKeys.SpaceAfter).floatValue();
    }

    @Override
    public void setSpaceAfter(float value) {
        this.setValue(ParagraphFormatKeys.SpaceAfter, value);
    }

    @Override
    public byte getEastAsianLineBreak() {
        return this.getValue(ParagraphFormatKeys.EastAsianLineBreak).byteValue();
    }

    @Override
    public void setEastAsianLineBreak(byte value) {
        this.setValue(ParagraphFormatKeys.EastAsianLineBreak, value);
    }

    @Override
    public byte getRightToLeft() {
        return this.getValue(ParagraphFormatKeys.RightToLeft).byteValue();
    }

    @Override
    public void setRightToLeft(byte value) {
        this.setValue(ParagraphFormatKeys.RightToLeft, value);
    }

    @Override
    public byte getLatinLineBreak() {
        return this.getValue(ParagraphFormatKeys.LatinLineBreak).byteValue();
    }

    @Override
    public void setLatinLineBreak(byte value) {
        this.setValue(ParagraphFormatKeys.LatinLineBreak, value);
    }

    @Override
    public byte getHangingPunctuation() {
        return this.getValue(ParagraphFormatKeys.HangingPunctuation).byteValue();
    }

    @Override
    public void setHangingPunctuation(byte value) {
        this.setValue(ParagraphFormatKeys.HangingPunctuation, value);
    }

    @Override
    public float getMarginLeft() {
        return this.getValue(ParagraphFormatKeys.MarginLeft).floatValue();
    }

    @Override
    public void setMarginLeft(float value) {
        this.setValue(ParagraphFormatKeys.MarginLeft, value);
    }

    @Override
    public float getMarginRight() {
        return this.getValue(ParagraphFormatKeys.MarginRight).floatValue();
    }

    @Override
    public void setMarginRight(float value) {
        this.setValue(ParagraphFormatKeys.MarginRight, value);
    }

    @Override
    public float getIndent() {
        return this.getValue(ParagraphFormatKeys.Indent).floatValue();
    }

    @Override
    public void setIndent(float value) {
        this.setValue(ParagraphFormatKeys.Indent, value);
    }

    @Override
    public float getDefaultTabSize() {
        return this.getValue(ParagraphFormatKeys.DefaultTabSize).floatValue();
    }

    @Override
    public void setDefaultTabSize(float value) {
        this.setValue(ParagraphFormatKeys.DefaultTabSize, value);
    }

    @Override
    public ITabStopCollection getTabs() {
        // Returns the child collection created by initChildren; getTabStopList instead asks the
        // data for its collection and forces data to exist first.
        this.ensureInitialized();
        return this.tabStops;
    }

    @Override
    public int getFontAlignment() {
        return this.getValue(ParagraphFormatKeys.FontAlignment).intValue();
    }

    @Override
    public void setFontAlignment(int value) {
        this.setValue(ParagraphFormatKeys.FontAlignment, value);
    }

    @Override
    public ILineFormat getDefaultLineFormat() {
        this.ensureInitialized();
        return this.lineFormat;
    }

    @Override
    public IParagraphFormatEffectiveData getEffective() {
        // Goes through getEffectiveDataInternal, so the cached instance can be returned until
        // clearEffectiveCache resets it.
        return this.getEffectiveDataInternal();
    }


    BulletFormat getBulletFormat() {
        this.ensureInitialized();
        return this.bulletFormat;
    }

    LineFormat getLineFormat() {
        this.ensureInitialized();
        return this.lineFormat;
    }

    TabStopCollection getTabStopList() {
        // Unlike getTabs, this forces data creation, so reading tab stops here gives an inherited
        // format its own data.
        this.ensureData();
        return this.getFormatData().getTabStops();
    }

    short getLevelRaw() {
        // -1 signals no own data; setLevelRaw passes the same -1 as the default to prepareSet, and
        // clearOverrides relies on these two methods to carry the level across a reset.
        return this.hasData() ? this.getFormatData().getLevel() : -1;
    }

    void setLevelRaw(short level) {
        // prepareSet receives the default -1 and the new level; the level is written only if data
        // exists after it returns.
        this.prepareSet(-1, level);
        if (this.hasData()) {
            this.getFormatData().setLevel(level);
        }
    }

    boolean hasFirstLine() {
        return this.hasData() ? this.getFormatData().hasFirstLine() : false;
    }

    HighlightFormat getHighlightFormat() {
        this.ensureInitialized();
        return this.highlightFormat;
    }

    ShadingFormat getShadingFormat() {
        this.ensureInitialized();
        return this.shadingFormat;
    }

    void mergeFrom(ParagraphFormat fmt) {
        // Skips work only when neither side has data; a null fmt falls through to ensureData and
        // the data's own merge.
        if (!this.hasData() && fmt != null && !fmt.hasData()) {
            return;
        }
        this.ensureData();
        this.getFormatData().mergeFrom(fmt);
    }

    void assignMerge(IParagraphFormatSource fmt) {
        // The early return applies only when the source is a FormatBase without data; a source of
        // any other type causes data to be created and merged.
        if (!this.hasData() && com.belvovio.metadata.internal.core.internal.runtime.TypeHelper.isInstance(fmt, FormatBase.class) && !((FormatBase)fmt).hasData()) {
            return;
        }
        this.ensureData();
        this.getFormatData().assignMerge(fmt);
    }

    void addEffective(ParagraphFormatEffectiveData fmt) {
        this.ensureData();
        this.getFormatData().addEffective(fmt);
    }

    boolean tryMerge(IParagraphFormatSource cache) {
        // The cast requires cache to be a FormatBase; when neither side has data there is nothing
        // to reconcile, and the merge counts as successful.
        if (!this.hasData() && !((FormatBase)cache).hasData()) {
            return true;
        }
        this.ensureData();
        return this.getFormatData().tryMerge(cache);
    }

    boolean hasEffectiveData() {
        // A format with no own data reports true without creating any.
        if (!this.hasData()) {
            return true;
        }
        this.ensureData();
        return this.getFormatData().hasEffectiveData();
    }

    void appendSegment(ParagraphFormat segment) {
        this.ensureData();
        this.getFormatData().appendSegment(segment);
    }

    void prependSegment(ParagraphFormat segment) {
        this.ensureData();
        this.getFormatData().prependSegment(segment);
    }

    // without own data the version follows the enclosing format's version
    @Override
    public long getVersion() {
        // The result is one more than the parent container format's version, kept to 32 bits
        // because the addition happens before the final mask. Parent version 5 gives 6, no parent
        // gives 1, and 0xFFFFFFFF wraps to 0.
        return !this.hasData() ? 1 + (4294967295L & (0xFFFFFFFF & ((this.getParentFormat() != null) ? this.getParentFormat().getContainer().getFormat().getVersion() : 0L))) & 0xFFFFFFFFL : this.getFormatData().getVersion();
    }

    int getTabCount() {
        if (this.hasData()) {
            return this.getFormatData().getTabList().size();
        }
        return 0;
    }

    ParagraphFormat cloneWith(ParagraphFormat newFmt) {
        // The new format is styled from newFmt and owned by this one. It is then registered as a
        // trailing segment of this format's data, which also forces this format to have data.
        final ParagraphFormat paragraphFormat = new ParagraphFormat(newFmt, this);
        this.appendSegment(paragraphFormat);
        return paragraphFormat;
    }

    /**
     * Nearest EmfMetafile ancestor, cached after the first lookup; parentFormatResolved stops a
     * null result from being searched again.
     */
    private EmfMetafile parentFormat;
    private boolean parentFormatResolved;

    EmfMetafile getParentFormat() {
        if (!this.parentFormatResolved) {
            // ParentFinder writes its result into the one-element array, which serves as an out
            // parameter.
            final EmfMetafile[] holder = { this.parentFormat };
            ParentFinder.findAncestor(EmfMetafile.class, this.getParent(), holder);
            this.parentFormat = holder[0];
            this.parentFormatResolved = true;
        }
        return this.parentFormat;
    }

    void scaleBy(float s) {
        // Multiplies by s the line format, margins, indent, default tab size and each tab stop
        // position; with s = 2, a left margin of 10 becomes 20 and a tab at 36 moves to 72.
        this.getLineFormat().scale(s);
        this.setMarginLeft(this.getMarginLeft() * s);
        this.setMarginRight(this.getMarginRight() * s);
        this.setIndent(this.getIndent() * s);
        // Only negative spacing is scaled; zero or positive spacing before or after is left alone,
        // so with s = 0.5 a value of -12 becomes -6 while 150 stays 150.
        if (this.getSpaceBefore() < 0.0f) {
            this.setSpaceBefore(this.getSpaceBefore() * s);
        }
        if (this.getSpaceAfter() < 0.0f) {
            this.setSpaceAfter(this.getSpaceAfter() * s);
        }
        this.setDefaultTabSize(this.getDefaultTabSize() * s);
        // The finally block disposes the iterator when it implements Disposable, including when
        // setPosition throws partway through.
        final Iterator<TabStop> it = this.getTabs().iterator();
        try {
            while (it.hasNext()) {
                final TabStop tabStop = it.next();
                tabStop.setPosition(tabStop.getPosition() * s);
            }
        }
        finally {
            if (com.belvovio.metadata.internal.core.internal.runtime.TypeHelper.isAssignable(it, com.belvovio.metadata.internal.core.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.core.ms.System.Disposable)it).dispose();
            }
        }
    }

    ParagraphFormat cloneFormat() {
        // Parentless copy that takes this format's values through mergeFrom; if this format has no
        // data, mergeFrom returns early and the copy also stays without data.
        final ParagraphFormat copy = new ParagraphFormat();
        copy.mergeFrom(this);
        return copy;
    }

    void clearOverrides() {
        if (!this.hasData()) {
            return;
        }
        // The level is saved, all data is dropped, and the saved level is written back through
        // setLevelRaw, so the level is the only value carried across the reset.
        final short level = this.getLevelRaw();
        this.setData(null);
        this.setLevelRaw(level);
    }

    ParagraphFormatEffectiveData getEffectiveDataInternal() {
        final ParagraphFormatEffectiveData[] holder = { this.effectiveData };
        // getOrCreate reads and may replace the cached instance through the holder, using
        // effectiveFactory to build an empty one; the field is then updated from the holder.
        final ParagraphFormatEffectiveData result = ParagraphFormatEffectiveData.getOrCreate(ParagraphFormatEffectiveData.class, holder, this, ParagraphFormat.effectiveFactory);
        this.effectiveData = holder[0];
        if (this.effectiveData != null) {
            this.effectiveData.assertType(ParagraphFormatEffectiveData.class);
        }
        return result;
    }

    void clearEffectiveCache() {
        this.effectiveData = null;
    }

    static final com.belvovio.metadata.internal.core.internal.delegates.Func2<ParagraphFormat, ParagraphFormatEffectiveData, ParagraphFormatEffectiveData> effectiveFactory;

    static {
        // Adapts the untyped invoke call to ParagraphFormatEffectiveData.createEmpty by casting
        // both arguments; getDelegateId returns a fixed identifier string for this target.
        effectiveFactory = new com.belvovio.metadata.internal.core.internal.delegates.Func2() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.ParagraphFormatEffectiveData.CreateEmpty(Aspose.Slides.ParagraphFormat,Aspose.Slides.ParagraphFormatEffectiveData)";
            }

            public ParagraphFormatEffectiveData createEmpty(final ParagraphFormat format, final ParagraphFormatEffectiveData data) {
                return ParagraphFormatEffectiveData.createEmpty(format, data);
            }

            @Override
            public Object invoke(Object o, Object o1) {
                return createEmpty((ParagraphFormat) o, (ParagraphFormatEffectiveData) o1);
            }
        };
    }

    /**
     * Empty delegate base that serves as the type of stateBase and of the stateHolder event.
     */
    abstract static class ParagraphFormatBase extends com.belvovio.metadata.internal.core.ms.System.DelegateBase {
    }
    /**
     * The anonymous subclass's initializer runs while this field is initialized and assigns
     * stateBase; because stateBase has no initializer of its own, that assignment is not
     * overwritten afterwards.
     */
    final com.belvovio.metadata.internal.core.internal.runtime.EventHolder<ParagraphFormat.ParagraphFormatBase> stateHolder = new com.belvovio.metadata.internal.core.internal.runtime.EventHolder<ParagraphFormat.ParagraphFormatBase>() {
        {
            ParagraphFormat.this.stateBase = new ParagraphFormat.ParagraphFormatBase() {};

        }
    };
    private ParagraphFormatBase stateBase;
}
