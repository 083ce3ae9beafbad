/*
 * Presents one animation effect to callers, while the effect data itself lives in an EffectData
 * object that createRealObject builds from this node's owner, its three behaviors and its child
 * and timing collections. Until that object exists, the getters return fixed defaults: -1 for the
 * preset class, 0 for the subtype and 1 for the version. Until then the setters only record the
 * change through updateIfChanged. The motion, color and transform behaviors are created in
 * onInitialize, so their getters call initialize first. The owner passed to the constructor also
 * serves as the document and, through asHost, as the host.
 */
package com.belvovio.metadata.internal.tablestyles;

public final class AnimationEffectNode extends DelegatingObject implements AnimationEffect {
    private DocumentPart owner;
    private Binding motionBehavior;
    private ShapeListener colorBehavior;
    private ParagraphFormat transformBehavior;
    private TimingCollection timingCollection = new TimingCollection();
    private ChildCollection childCollection = new ChildCollection();
    private EffectMenu effectMenu;

    /**
     * The part must be a DocumentPart or the cast below throws; the ChildNode is added through
     * getChildCollection, which calls initialize before returning the collection.
     */
    AnimationEffectNode(ParentObject part) {
        super(part);
        this.owner = (DocumentPart)part;
        this.getChildCollection().add(new ChildNode(this));
    }

    @Override
    public final byte getPresetClass() {
        return this.hasRealObject() ? this.getBehavior().getPresetClass() : -1;
    }

    @Override
    public final void setPresetClass(byte presetClass) {
        // The -1 here is the same default that getPresetClass reports while no EffectData exists.
        this.updateIfChanged((byte)-1, presetClass);
        if (this.hasRealObject()) {
            this.getBehavior().setPresetClass(presetClass);
        }

    }

    @Override
    public final FillValue getMotionBehavior() {
        this.initialize();
        return this.motionBehavior;
    }

    @Override
    public final EffectProvider getColorBehavior() {
        this.initialize();
        return this.colorBehavior;
    }

    @Override
    public final ColorValue2 getTransformBehavior() {
        this.initialize();
        return this.transformBehavior;
    }

    public final int getPresetSubtype() {
        return this.hasRealObject() ? this.getBehavior().getPresetSubtype() : 0;
    }

    @Override
    public final void setDuration(int duration) {
        // The change is recorded against a default of 0, and the duration reaches EffectData only
        // once that object exists.
        this.updateIfChanged(0, duration);
        if (this.hasRealObject()) {
            this.getBehavior().setDuration(duration);
        }

    }

    @Override
    public final EffectMenuProvider getEffectMenu() {
        return this.getEffectMenuLazy();
    }

    final EffectData getBehavior() {
        return (EffectData) this.getRealObject();
    }

    @Override
    void onInitialize() {
        this.motionBehavior = new Binding(this);
        this.colorBehavior = new ShapeListener(this);
        this.transformBehavior = new ParagraphFormat(this);
    }

    @Override
    Object createRealObject() {
        return new EffectData(this.getOwnerPart(), this.motionBehavior, this.colorBehavior, this.transformBehavior, this.childCollection, this.timingCollection);
    }

    @Override
    public long getVersion() {
        return !this.hasRealObject() ? 1L : this.getBehavior().getVersion();
    }

    final TimingCollection getTimingCollection() {
        this.initialize();
        return this.timingCollection;
    }

    final ChildCollection getChildCollection() {
        this.initialize();
        return this.childCollection;
    }

    final DocumentPart getOwner() {
        return this.owner;
    }

    /**
     * The menu is built once and then reused, but checkType runs again on every call.
     */
    final EffectMenu getEffectMenuLazy() {
        if (this.effectMenu == null) {
            this.effectMenu = new EffectMenu(this);
        }

        this.effectMenu.checkType(EffectMenu.class);
        return this.effectMenu;
    }

    @Override
    public final ParentObject getOwnerPart() {
        return this.owner;
    }

    @Override
    public final DocumentPart getDocument() {
        return this.getOwner();
    }

    @Override
    public final FontRegistry getHost() {
        // Returns null rather than throwing when no owner was set.
        return this.owner != null ? (FontRegistry)this.owner.asHost() : null;
    }

    @Override
    public NamedRangeEntry asDocument() {
        return this.getDocument();
    }

    @Override
    public Presentation asHost() {
        return this.getHost();
    }
}
