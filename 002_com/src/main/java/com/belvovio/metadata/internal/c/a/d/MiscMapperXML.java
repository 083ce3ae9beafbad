/*
 * Reads and writes a Misc object in XML form. Twenty element keys are each bound to a loader and a
 * saver over the same misc member, so reading a section and writing it back go through matching
 * pairs. The Del attribute on the section element is handled separately by readXml and writeXml.
 * The int-valued members DynFeedback, GlueType, WalkPreference, ObjType and Calendar carry a cell
 * plus a separate value, restored with readInt on load and passed beside the cell to saveValue on
 * save.
 */
package com.belvovio.metadata.internal.c.a.d;

class MiscMapperXML extends AbstractParaXmlMapper {

    /**
     * Target of every load and source of every save; also supplies the element given to the base
     * class.
     */
    private Misc misc;

    /**
     * Unlike the Vsdx mapper, this constructor does not itself call registerKeyFuncs.
     */
    public MiscMapperXML(Misc misc, XmlMapperContext context) throws Exception {
        super(misc.getElement(), context);
        this.misc = misc;

    }

    /**
     * Each binding array holds the loader first and the saver second. Adding a key therefore needs
     * both methods, and the saver must take the element name as its single String argument.
     */
    @Override
    protected void registerKeyFuncs() throws Exception {
        getKeyFunc().register("NoObjHandles", new MethodBinding[] { new MethodBinding(this, "LoadNoObjHandles"), new MethodBinding(this, "SaveNoObjHandles") });
        getKeyFunc().register("NonPrinting", new MethodBinding[] { new MethodBinding(this, "LoadNonPrinting"), new MethodBinding(this, "SaveNonPrinting") });
        getKeyFunc().register("NoCtlHandles", new MethodBinding[] { new MethodBinding(this, "LoadNoCtlHandles"), new MethodBinding(this, "SaveNoCtlHandles") });
        getKeyFunc().register("NoAlignBox", new MethodBinding[] { new MethodBinding(this, "LoadNoAlignBox"), new MethodBinding(this, "SaveNoAlignBox") });
        getKeyFunc().register("UpdateAlignBox", new MethodBinding[] { new MethodBinding(this, "LoadUpdateAlignBox"), new MethodBinding(this, "SaveUpdateAlignBox") });
        getKeyFunc().register("HideText", new MethodBinding[] { new MethodBinding(this, "LoadHideText"), new MethodBinding(this, "SaveHideText") });
        getKeyFunc().register("DynFeedback", new MethodBinding[] { new MethodBinding(this, "LoadDynFeedback"), new MethodBinding(this, "SaveDynFeedback") });
        getKeyFunc().register("GlueType", new MethodBinding[] { new MethodBinding(this, "LoadGlueType"), new MethodBinding(this, "SaveGlueType") });
        getKeyFunc().register("WalkPreference", new MethodBinding[] { new MethodBinding(this, "LoadWalkPreference"), new MethodBinding(this, "SaveWalkPreference") });
        getKeyFunc().register("BegTrigger", new MethodBinding[] { new MethodBinding(this, "LoadBegTrigger"), new MethodBinding(this, "SaveBegTrigger") });
        getKeyFunc().register("EndTrigger", new MethodBinding[] { new MethodBinding(this, "LoadEndTrigger"), new MethodBinding(this, "SaveEndTrigger") });
        getKeyFunc().register("ObjType", new MethodBinding[] { new MethodBinding(this, "LoadObjType"), new MethodBinding(this, "SaveObjType") });
        getKeyFunc().register("Comment", new MethodBinding[] { new MethodBinding(this, "LoadComment"), new MethodBinding(this, "SaveComment") });
        getKeyFunc().register("IsDropSource", new MethodBinding[] { new MethodBinding(this, "LoadIsDropSource"), new MethodBinding(this, "SaveIsDropSource") });
        getKeyFunc().register("NoLiveDynamics", new MethodBinding[] { new MethodBinding(this, "LoadNoLiveDynamics"), new MethodBinding(this, "SaveNoLiveDynamics") });
        getKeyFunc().register("LocalizeMerge", new MethodBinding[] { new MethodBinding(this, "LoadLocalizeMerge"), new MethodBinding(this, "SaveLocalizeMerge") });
        getKeyFunc().register("Calendar", new MethodBinding[] { new MethodBinding(this, "LoadCalendar"), new MethodBinding(this, "SaveCalendar") });
        getKeyFunc().register("LangID", new MethodBinding[] { new MethodBinding(this, "LoadLangID"), new MethodBinding(this, "SaveLangID") });
        getKeyFunc().register("ShapeKeywords", new MethodBinding[] { new MethodBinding(this, "LoadShapeKeywords"), new MethodBinding(this, "SaveShapeKeywords") });
        getKeyFunc().register("DropOnPageScale", new MethodBinding[] { new MethodBinding(this, "LoadDropOnPageScale"), new MethodBinding(this, "SaveDropOnPageScale") });
    }

    /**
     * The current isDeleted value is the fallback, so a section without a Del attribute keeps
     * whatever flag misc already had.
     */
    @Override
    protected void readXml() {
        misc.setDeleted(getXmlHelperR().getBool("Del", misc.isDeleted()));

    }

    /**
     * Counterpart to readXml. Both sides must use the same Del attribute name for the deleted flag
     * to survive a write followed by a read.
     */
    @Override
    protected void writeXml() throws Exception {
        getXmlHelperW().writeBool("Del", misc.isDeleted());
    }


    public void loadNoObjHandles() throws Exception {
        loadValue(misc.getNoObjHandles());
    }

    public void loadNonPrinting() throws Exception {
        loadValue(misc.getNonPrinting());
    }

    public void loadNoCtlHandles() throws Exception {
        loadValue(misc.getNoCtlHandles());
    }

    public void loadNoAlignBox() throws Exception {
        loadValue(misc.getNoAlignBox());
    }

    public void loadUpdateAlignBox() throws Exception {
        loadValue(misc.getUpdateAlignBox());
    }

    public void loadHideText() throws Exception {
        loadValue(misc.getHideText());
    }

    /**
     * The cell is loaded first, then readInt supplies the typed value. readInt takes no attribute
     * name, whereas the Vsdx loader reads V with getInt.
     */
    public void loadDynFeedback() throws Exception {
        loadValue(misc.getDynFeedback().getCell());
        misc.getDynFeedback().setValue(getXmlHelperR().readInt());
    }

    public void loadGlueType() throws Exception {
        loadValue(misc.getGlueType().getCell());
        misc.getGlueType().setValue(getXmlHelperR().readInt());
    }

    public void loadWalkPreference() throws Exception {
        loadValue(misc.getWalkPreference().getCell());
        misc.getWalkPreference().setValue(getXmlHelperR().readInt());
    }

    public void loadBegTrigger() throws Exception {
        loadValue(misc.getBegTrigger());
    }

    public void loadEndTrigger() throws Exception {
        loadValue(misc.getEndTrigger());
    }

    public void loadObjType() throws Exception {
        loadValue(misc.getObjType().getCell());
        misc.getObjType().setValue(getXmlHelperR().readInt());
    }

    public void loadComment() throws Exception {
        loadValue(misc.getComment());
    }

    public void loadIsDropSource() throws Exception {
        loadValue(misc.getIsDropSource());
    }

    public void loadNoLiveDynamics() throws Exception {
        loadValue(misc.getNoLiveDynamics());
    }

    public void loadLocalizeMerge() throws Exception {
        loadValue(misc.getLocalizeMerge());
    }

    public void loadCalendar() throws Exception {
        loadValue(misc.getCalendar().getCell());
        misc.getCalendar().setValue(getXmlHelperR().readInt());
    }

    /**
     * Passes the LangID member straight to loadValue, with no StringHelper.toLanguageId step as in
     * the Vsdx mapper.
     */
    public void loadLangID() throws Exception {
        loadValue(misc.getLangID());
    }

    public void loadShapeKeywords() throws Exception {
        loadValue(misc.getShapeKeywords());
    }

    public void loadDropOnPageScale() throws Exception {
        loadValue(misc.getDropOnPageScale());
    }

    /**
     * Each saver forwards the name it is given to saveValue together with the matching misc
     * member. The loaders above take no such parameter.
     */
    public void saveNoObjHandles(String name) throws Exception {
        saveValue(name, misc.getNoObjHandles());
    }

    public void saveNonPrinting(String name) throws Exception {
        saveValue(name, misc.getNonPrinting());
    }

    public void saveNoCtlHandles(String name) throws Exception {
        saveValue(name, misc.getNoCtlHandles());
    }

    public void saveNoAlignBox(String name) throws Exception {
        saveValue(name, misc.getNoAlignBox());
    }

    public void saveUpdateAlignBox(String name) throws Exception {
        saveValue(name, misc.getUpdateAlignBox());
    }

    public void saveHideText(String name) throws Exception {
        saveValue(name, misc.getHideText());
    }

    /**
     * Passes both the cell and its int value, matching loadDynFeedback, which restores the value
     * with readInt. The GlueType, WalkPreference, ObjType and Calendar savers do the same.
     */
    public void saveDynFeedback(String name) throws Exception {
        saveValue(name, misc.getDynFeedback().getCell(), misc.getDynFeedback().getValue());
    }

    public void saveGlueType(String name) throws Exception {
        saveValue(name, misc.getGlueType().getCell(), misc.getGlueType().getValue());
    }

    public void saveWalkPreference(String name) throws Exception {
        saveValue(name, misc.getWalkPreference().getCell(), misc.getWalkPreference().getValue());
    }

    public void saveBegTrigger(String name) throws Exception {
        saveValue(name, misc.getBegTrigger());
    }

    public void saveEndTrigger(String name) throws Exception {
        saveValue(name, misc.getEndTrigger());
    }

    public void saveObjType(String name) throws Exception {
        saveValue(name, misc.getObjType().getCell(), misc.getObjType().getValue());
    }

    public void saveComment(String name) throws Exception {
        saveValue(name, misc.getComment());
    }

    public void saveIsDropSource(String name) throws Exception {
        saveValue(name, misc.getIsDropSource());
    }

    public void saveNoLiveDynamics(String name) throws Exception {
        saveValue(name, misc.getNoLiveDynamics());
    }

    public void saveLocalizeMerge(String name) throws Exception {
        saveValue(name, misc.getLocalizeMerge());
    }

    public void saveCalendar(String name) throws Exception {
        saveValue(name, misc.getCalendar().getCell(), misc.getCalendar().getValue());
    }

    /**
     * Saves LangID as a single member, matching loadLangID.
     */
    public void saveLangID(String name) throws Exception {
        saveValue(name, misc.getLangID());
    }

    public void saveShapeKeywords(String name) throws Exception {
        saveValue(name, misc.getShapeKeywords());
    }

    public void saveDropOnPageScale(String name) throws Exception {
        saveValue(name, misc.getDropOnPageScale());
    }
}
