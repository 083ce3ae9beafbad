/*
 * Presents a SectionList as a SprmTarget, sending every attribute read, write, removal and clear
 * to one of its two property entries. The constructor flag fixes that choice: the primary entry
 * when true, the secondary otherwise. Resolve calls pass this view to SprmHelper, and setEntry
 * ignores its value.
 */
package com.belvovio.metadata.internal.styles;

/**
 * This class acts as proxy for use by sprms. It can access proper storage depending
 * on current target.
 */
final class ObjectStoreView implements SprmTarget
{
    private boolean primary;
    private SectionList store;

    ObjectStoreView(SectionList paragraphStore, boolean inFooter)
    {
        this.store = paragraphStore;
        this.primary = inFooter;
    }

    @Override
    public final Object getAttr(int property)
    {
        // Missing properties read with a default of 0.
        return this.getAttrOrDefault(property, 0);
    }

    @Override
    public final Object getAttrOrDefault(int property, int defaultValue)
    {
        return this.currentStore().getOrDefault(property, defaultValue);
    }

    @Override
    public final Object resolveAttr(int property)
    {
        return SprmHelper.resolveAttr(this, property);
    }

    @Override
    public final void setAttr(int property, Object value)
    {
        this.currentStore().set(property, value);
    }

    @Override
    public final void removeAttr(int property)
    {
        this.currentStore().remove(property);
    }

    @Override
    public final void clearAttrs()
    {
        this.currentStore().clear();
    }

    @Override
    public final ParagraphNode getParagraph()
    {
        // TypeCaster.safeCast narrows the store's node to ParagraphNode.
        return com.belvovio.metadata.internal.styles.internal.TypeCaster.safeCast(this.store.getNode(), ParagraphNode.class);
    }

    @Override
    public final chartSettings getSettings()
    {
        return this.store.getSettings();
    }

    @Override
    public final PropertyEntry resolveEntry(int property)
    {
        return SprmHelper.resolveEntry(this, property);
    }

    @Override
    public final PropertyEntry getEntry()
    {
        return this.currentStore();
    }

    /**
     * The assigned entry is ignored; getEntry keeps returning the entry chosen by the constructor
     * flag.
     */
    @Override
    public final void setEntry(PropertyEntry value)
    {

    }

    private PropertyEntry currentStore()
    {
        if (this.primary)
        {
            return this.store.getPrimaryEntry();
        }
        return this.store.getSecondaryEntry();
    }
}
