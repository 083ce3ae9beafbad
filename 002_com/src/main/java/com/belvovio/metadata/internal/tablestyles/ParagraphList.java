/*
 * Holds a paragraph list with level indices 0..8 that stays lightweight until a write needs full
 * data: before that only firstLevel and the ten-slot levels array exist, and after that reads and
 * writes go through the ParagraphListData built by createRealObject. Reads check hasRealObject()
 * and fall back to firstLevel, null or empty values, while writes call materialize() before
 * getEffective(). copyFrom, mergeFrom and replaceFrom stay lightweight when the source carries
 * nothing beyond level 0. A computed ListTemplate is cached apart from the real data through
 * getEffectiveData and dropped by clearEffectiveData.
 */
package com.belvovio.metadata.internal.tablestyles;

public final class ParagraphList extends DelegatingObject implements IVersionProvider, IParagraphList {
    private FillStyle3.Listener parentListener;
    /**
     * Built during field initialization, right after the super constructor returns; its
     * initializer block is what assigns parentListener.
     */
    final com.belvovio.metadata.internal.tablestyles.internal.runtime.LazyValue<FillStyle3.Listener> listeners =
            new com.belvovio.metadata.internal.tablestyles.internal.runtime.LazyValue<FillStyle3.Listener>() {
                {
                    ParagraphList.this.parentListener = new FillStyle3.Listener() {};
                }
            };
    /**
     * Adapter passed to ListTemplate.getOrCreate in getEffectiveData; invoke casts the untyped
     * arguments and forwards them to ListTemplate.createEmpty with the owner and any previous
     * data.
     */
    static final com.belvovio.metadata.internal.tablestyles.internal.delegates.Function2<ParagraphList, ListTemplate, ListTemplate> effectiveDataFactory = new com.belvovio.metadata.internal.tablestyles.internal.delegates.Function2() {
        @Override
        public String getDelegateId() { return "Aspose.Slides.TextStyleEffectiveData.CreateEmpty(Aspose.Slides.TextStyle,Aspose.Slides.TextStyleEffectiveData)"; }

        public ListTemplate createEmpty(ParagraphList owner, ListTemplate prevData) {
            return com.belvovio.metadata.internal.tablestyles.ListTemplate.createEmpty(owner, prevData);
        }
        @Override
        public Object invoke(Object owner, Object prevData) {
            return createEmpty((ParagraphList)owner, (ListTemplate)prevData);
        }
    };
    private FillStyle3 firstLevel;
    /**
     * Ten slots, although the public checks accept only indices 0..8; slot 0 is kept equal to
     * firstLevel in the lightweight state, and insertLevel probes the slot after the requested
     * index.
     */
    private FillStyle3[] levels;
    private ListTemplate effectiveData;

    ParagraphList(LabelOwner parent) {
        super(parent);
    }

    @Override
    void onInitialize() {
        firstLevel = new FillStyle3(this);

        // Ten slots let insertLevel read levelNo + 1 for the highest accepted level, 8, without
        // leaving the array.
        levels = new FillStyle3[10];
        levels[0] = firstLevel;
    }

    @Override
    Object createRealObject() {
        return new ParagraphListData(firstLevel, this);
    }

    final ParagraphListData getEffective() {
        return (ParagraphListData)getRealObject();
    }

    @Override
    public long getVersion() {
        // Version 1 stands for a list that has never been materialized.
        if (!hasRealObject())
            return 1;

        return getEffective().getVersion();
    }

    @Override
    public final IFillStyle3 getLevel(int level) {
        // getLevel(9) throws even though the levels array has a tenth slot.
        if (level < 0 || level > 8)
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentOutOfRangeException("Level index must lay in 0..8 interval.");
        // Without real data this returns null even for level 0; getDefaultLevel is the way to
        // reach firstLevel in that state.
        if (hasRealObject())
            return getEffective().getLevel(level);
        else
            return null;
    }

    @Override
    public final IFillStyle3 getDefaultLevel() {
        if (hasRealObject())
            return getEffective().getDefaultLevel();
        else {
            // firstLevel is assigned only in onInitialize, so initialize() runs before it is
            // returned; no real object is requested here.
            initialize();
            return firstLevel;
        }
    }

    public final IListTemplate getEffectiveFormat() {
        return getEffectiveData();
    }

    final FillStyle3[] getLevels() {
        if (hasRealObject())
            return getEffective().getLevels();
        else {
            initialize();
            return levels;
        }
    }

    final com.belvovio.metadata.internal.tablestyles.ms.System.ValueList<Integer> getIndexes() {
        if (hasRealObject())
            return getEffective().getIndexes();
        else
            return (com.belvovio.metadata.internal.tablestyles.ms.System.ValueList<Integer>) new com.belvovio.metadata.internal.tablestyles.ms.System.ValueList();
    }

    final void setIndexes(com.belvovio.metadata.internal.tablestyles.ms.System.ValueList<Integer> value) {
        materialize();

        getEffective().setIndexes(value.copy());
    }

    final void setLevelCount(int count) {
        materialize();

        getEffective().setLevelCount(count);
    }

    final void setLevel(int index, FillStyle3 format) {
        materialize();

        getEffective().setLevel(index, format);
    }

    final void copyFrom(ParagraphList textStyleObj) {
        // Nothing to transfer when neither side has real data.
        if (!hasRealObject() && !textStyleObj.hasRealObject())
            return;

        // Stays lightweight when every source slot above 0 is null: only firstLevel is updated in
        // place from the source's level 0.
        if (!hasRealObject() && hasOnlyFirstLevel(textStyleObj)) {
            initialize();
            firstLevel.copyFrom(textStyleObj.getLevels()[0]);
            levels[0] = firstLevel;
        } else {
            // Any other case materializes this list, even when only the source has real data, and
            // lets the data object do the work.
            materialize();
            getEffective().copyFrom(textStyleObj);
        }
    }

    final void mergeFrom(ParagraphList textStyleObj) {
        if (!hasRealObject() && !textStyleObj.hasRealObject())
            return;

        if (!hasRealObject() && hasOnlyFirstLevel(textStyleObj)) {
            initialize();
            firstLevel.mergeFrom(textStyleObj.getLevels()[0]);
            levels[0] = firstLevel;
        } else {
            materialize();
            getEffective().mergeFrom(textStyleObj);
        }
    }

    final void replaceFrom(ParagraphList textStyleObj) {
        if (!hasRealObject() && !textStyleObj.hasRealObject())
            return;

        if (!hasRealObject() && hasOnlyFirstLevel(textStyleObj)) {
            initialize();
            // Unlike copyFrom and mergeFrom, a new FillStyle3 replaces firstLevel, so slot 0 has
            // to be pointed at the new instance.
            firstLevel = new FillStyle3(textStyleObj.getLevels()[0], this);
            levels[0] = firstLevel;
        } else {
            materialize();
            getEffective().replaceFrom(textStyleObj);
        }
    }

    final boolean isModified() {
        boolean modified = false;

        // Without real data getLevel returns null for every index, so only the default level is
        // checked; with real data the default level and levels 0..8 each contribute.
        modified |= ((FillStyle3)getDefaultLevel()).isModified();

        for (int i = 0; i <= 8; i++) {
            FillStyle3 level = (FillStyle3)getLevel(i);
            if (level != null)
                modified |= level.isModified();
        }
        return modified;
    }

    final IFillStyle3 removeLevel(int levelNo) {
        if (levelNo < 0 || levelNo > 8)
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentOutOfRangeException("Level index must lay in 0..8 interval.");

        materialize();

        return getEffective().removeLevel(levelNo);
    }

    final FillStyle3 addLevel(FillStyle3 source) {
        materialize();

        return getEffective().addLevel(source);
    }

    final FillStyle3 insertLevel(int levelNo, FillStyle3 source) {
        if (levelNo < 0 || levelNo > 8)
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentOutOfRangeException("Level index must lay in 0..8 interval.");

        // When a source is given and the slot after levelNo is empty, the source comes back
        // unchanged and nothing is materialized; otherwise the data object inserts it.
        if (source != null && getLevels()[levelNo + 1] == null)
            return source;

        materialize();

        return getEffective().insertLevel(levelNo, source);
    }

    final void clearCache() {
        if (hasRealObject())
            getEffective().clearCache();
    }

    private boolean hasOnlyFirstLevel(ParagraphList textStyleObj) {
        // getLevels() initializes a lightweight source before its slots are read; a fresh
        // lightweight source holds only firstLevel in slot 0, so it yields true.
        for (int i = 1; i < textStyleObj.getLevels().length; i++)
            if (textStyleObj.getLevels()[i] != null)
                return false;
        return true;
    }

    final void setIndentAll(float value) {
        ((FillStyle3)getDefaultLevel()).setIndent(value);

        for (int i = 0; i <= 8; i++) {
            FillStyle3 level = (FillStyle3)getLevel(i);
            if (level != null)
                level.setIndent(value);
        }
    }

    final ListTemplate getEffectiveData() {
        // One-element array serves as an in/out slot so getOrCreate can hand back a replaced cache
        // entry, which is then written back to effectiveData.
        ListTemplate[] cached = {effectiveData};
        ListTemplate result = ListTemplate.getOrCreate(ListTemplate.class, cached, this, effectiveDataFactory);
        effectiveData = cached[0];
        if (effectiveData != null)
            effectiveData.markCached(ListTemplate.class);
        return result;
    }

    final void clearEffectiveData() {
        // The next getEffectiveData call passes null to getOrCreate.
        effectiveData = null;
    }
}
