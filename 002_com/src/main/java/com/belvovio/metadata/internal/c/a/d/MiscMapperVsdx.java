/*
 * Fills a Misc object's cells from Vsdx section data by binding each element name to a loader
 * through the key-function table. Most loaders hand the matching misc cell to loadValue. The
 * DynFeedback, GlueType, WalkPreference, ObjType, Calendar and LangID loaders also copy the
 * element's V attribute into a typed value kept next to the cell. All loaders read from and write
 * into the one misc instance the mapper holds, which also supplies the element passed to the base
 * class.
 */
package com.belvovio.metadata.internal.c.a.d;

class MiscMapperVsdx extends AbstractVsdxMapper {

    /**
     * Target object for every loader; it also supplies the element given to the base constructor.
     */
    private Misc misc;

    public MiscMapperVsdx(Misc misc, VsdxMapperContext context) throws Exception {
        super(misc.getElement(), context);
        this.misc = misc;

        // Registration runs after misc is assigned, because every bound loader dereferences misc.
        registerKeyFuncs();
    }

    /**
     * Each key maps to a one-element binding array holding only a loader, so this mapper reads and
     * has no save side. ReplaceLockShapeData is the one key whose loader name is not just Load
     * plus the key; it binds LoadIsReplaceLockShapeData.
     */
    @Override
    protected void registerKeyFuncs() throws Exception {
        getKeyFunc().register("NoObjHandles", new MethodBinding[] { new MethodBinding(this, "LoadNoObjHandles") });
        getKeyFunc().register("NonPrinting", new MethodBinding[] { new MethodBinding(this, "LoadNonPrinting") });
        getKeyFunc().register("NoCtlHandles", new MethodBinding[] { new MethodBinding(this, "LoadNoCtlHandles") });
        getKeyFunc().register("NoAlignBox", new MethodBinding[] { new MethodBinding(this, "LoadNoAlignBox") });
        getKeyFunc().register("UpdateAlignBox", new MethodBinding[] { new MethodBinding(this, "LoadUpdateAlignBox") });
        getKeyFunc().register("HideText", new MethodBinding[] { new MethodBinding(this, "LoadHideText") });
        getKeyFunc().register("DynFeedback", new MethodBinding[] { new MethodBinding(this, "LoadDynFeedback") });
        getKeyFunc().register("GlueType", new MethodBinding[] { new MethodBinding(this, "LoadGlueType") });
        getKeyFunc().register("WalkPreference", new MethodBinding[] { new MethodBinding(this, "LoadWalkPreference") });
        getKeyFunc().register("BegTrigger", new MethodBinding[] { new MethodBinding(this, "LoadBegTrigger") });
        getKeyFunc().register("EndTrigger", new MethodBinding[] { new MethodBinding(this, "LoadEndTrigger") });
        getKeyFunc().register("ObjType", new MethodBinding[] { new MethodBinding(this, "LoadObjType") });
        getKeyFunc().register("Comment", new MethodBinding[] { new MethodBinding(this, "LoadComment") });
        getKeyFunc().register("IsDropSource", new MethodBinding[] { new MethodBinding(this, "LoadIsDropSource") });
        getKeyFunc().register("NoLiveDynamics", new MethodBinding[] { new MethodBinding(this, "LoadNoLiveDynamics") });
        getKeyFunc().register("LocalizeMerge", new MethodBinding[] { new MethodBinding(this, "LoadLocalizeMerge") });
        getKeyFunc().register("Calendar", new MethodBinding[] { new MethodBinding(this, "LoadCalendar") });
        getKeyFunc().register("LangID", new MethodBinding[] { new MethodBinding(this, "LoadLangID") });
        getKeyFunc().register("ShapeKeywords", new MethodBinding[] { new MethodBinding(this, "LoadShapeKeywords") });
        getKeyFunc().register("DropOnPageScale", new MethodBinding[] { new MethodBinding(this, "LoadDropOnPageScale") });
        getKeyFunc().register("ReplaceLockShapeData", new MethodBinding[] { new MethodBinding(this, "LoadIsReplaceLockShapeData") });
    }


    public void loadNoObjHandles() {
        loadValue(misc.getNoObjHandles());
    }

    public void loadNonPrinting() {
        loadValue(misc.getNonPrinting());
    }

    public void loadNoCtlHandles() {
        loadValue(misc.getNoCtlHandles());
    }

    public void loadNoAlignBox() {
        loadValue(misc.getNoAlignBox());
    }

    public void loadUpdateAlignBox() {
        loadValue(misc.getUpdateAlignBox());
    }

    public void loadHideText() {
        loadValue(misc.getHideText());
    }

    /**
     * The cell goes through loadValue first, then the V attribute of the current element is read
     * as an int. Integer.MIN_VALUE is the fallback handed to getInt, so it is what the typed value
     * becomes whenever getInt returns its default. GlueType, WalkPreference, ObjType and Calendar
     * follow the same two steps.
     */
    public void loadDynFeedback() {
        loadValue(misc.getDynFeedback().getCell());
        misc.getDynFeedback().setValue(getXmlHelperR().getInt("V", Integer.MIN_VALUE));
    }

    public void loadGlueType() {
        loadValue(misc.getGlueType().getCell());
        misc.getGlueType().setValue(getXmlHelperR().getInt("V", Integer.MIN_VALUE));
    }

    public void loadWalkPreference() {
        loadValue(misc.getWalkPreference().getCell());
        misc.getWalkPreference().setValue(getXmlHelperR().getInt("V", Integer.MIN_VALUE));
    }

    public void loadBegTrigger() {
        loadValue(misc.getBegTrigger());
    }

    public void loadEndTrigger() {
        loadValue(misc.getEndTrigger());
    }

    /**
     * Loader for the ReplaceLockShapeData key; its name carries an extra Is that the key does not.
     */
    public void loadIsReplaceLockShapeData() {
        loadValue(misc.getReplaceLockShapeData());
    }

    public void loadObjType() {
        loadValue(misc.getObjType().getCell());
        misc.getObjType().setValue(getXmlHelperR().getInt("V", Integer.MIN_VALUE));
    }

    public void loadComment() {
        loadValue(misc.getComment());
    }

    public void loadIsDropSource() {
        loadValue(misc.getIsDropSource());
    }

    public void loadNoLiveDynamics() {
        loadValue(misc.getNoLiveDynamics());
    }

    public void loadLocalizeMerge() {
        loadValue(misc.getLocalizeMerge());
    }

    public void loadCalendar() {
        loadValue(misc.getCalendar().getCell());
        misc.getCalendar().setValue(getXmlHelperR().getInt("V", Integer.MIN_VALUE));
    }

    public void loadLangID() {
        loadValue(misc.getLangID().getCell());
        // V is read as text with an empty-string fallback and converted by
        // StringHelper.toLanguageId before storing, rather than read as an int like the other
        // typed loaders.
        String s = getXmlHelperR().getString("V", "");
        misc.getLangID().setValue(StringHelper.toLanguageId(s));
    }

    public void loadShapeKeywords() {
        loadValue(misc.getShapeKeywords());
    }

    public void loadDropOnPageScale() {
        loadValue(misc.getDropOnPageScale());
    }
}
