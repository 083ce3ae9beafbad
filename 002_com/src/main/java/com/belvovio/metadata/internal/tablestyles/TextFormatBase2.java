/*
 * Abstract base for text formats: subclasses supply the outline, fill and effect formats and the
 * version, while the base keeps the owner part, a lazily found ancestor implementing
 * IParagraphRunProperties, and a FormatCache. getOrCreateCache builds the cache on first use and
 * calls update() on it at every access; clearCache drops it so the next access builds a new one.
 * asHost goes through that ancestor and is null when there is none.
 */
package com.belvovio.metadata.internal.tablestyles;

public abstract class TextFormatBase2 implements IVersionProvider, SourceElement, ShapeFormat2 {
    private LabelOwner parent;
    private IParagraphRunProperties sourceDocument;
    private FormatCache cache;

    TextFormatBase2(LabelOwner parent) {
        this.parent = parent;
    }

    @Override
    public abstract OutlineFormat getOutlineFormat();

    @Override
    public abstract FillFormat getFillFormat();

    @Override
    public abstract EffectFormat getEffectFormat();

    @Override
    public final Presentation asHost() {
        return getParentObject() != null ? getParentObject().asHost() : null;
    }

    public final ThemeHolder getCache() {
        return getOrCreateCache();
    }

    final FormatCache getOrCreateCache() {
        if (cache == null)
            cache = new FormatCache(this);
        cache.update();
        return cache;
    }

    final void clearCache() {
        cache = null;
    }

    @Override
    public final LabelOwner getOwnerPart() {
        return parent;
    }

    @Override
    public final IParagraphRunProperties getParentObject() {
        // A failed lookup leaves the field null, so the search runs again on later calls.
        if (sourceDocument == null) {
            // Looked up once from the owner chain and cached
            IParagraphRunProperties[] found = {sourceDocument};
            AncestorLookup.findAncestor(IParagraphRunProperties.class, this.parent, found);
            sourceDocument = found[0];
        }

        return sourceDocument;
    }

    @Override
    public abstract long getVersion();

    /**
     * Any other format type goes to ArgumentValidator.fail, and if that call returns, null is the
     * result.
     */
    static FormatCore unwrap(WrappedFormat format) {
        FormatCore fc;

        if (com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isInstanceOf(format, PortionFormatWrapper.class))
            fc = ((PortionFormatWrapper)format).getCore();
        else if (com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter.isInstanceOf(format, ParagraphFormatWrapper.class))
            fc = ((ParagraphFormatWrapper)format).getCore();
        else {
            com.belvovio.metadata.internal.tablestyles.internal.diagnostics.ArgumentValidator.fail("");
            fc = null;
        }
        return fc;
    }
}
