/*
 * Maps a character formatting row between XML and a Char object. registerMappings binds each child
 * element name to a load method and, for every name except Locale, a save method; IX and Del are
 * carried as attributes. Most cells load and save through loadCell and saveCell. Style, Case, Pos
 * and LocalizeFont are wrappers that hold a cell plus a separate value: their load reads the cell
 * and then the reader's value, and their save writes both through saveCellWithValue. Every method
 * works on the shared character field.
 */
package com.belvovio.metadata.internal.c.a.d;

class CharMapperXML extends AbstractParaXmlMapper
{
	/**
	 * The Char being read or written; every load and save method in this class uses it.
	 */
	private Char character;

	public CharMapperXML(Char element, XmlMapperContext context) throws Exception
    {
        super(element.getNode(), context);
        character = element;
    }
    
    @Override
    protected void registerMappings() throws Exception
    {
        // Load binding first, save binding second; each string names a method that the table binds
        // to in this class.
        getHandlers().add("Font", new MethodBinding[] { new MethodBinding(this, "LoadFont"), new MethodBinding(this, "SaveFont") });
        getHandlers().add("Color", new MethodBinding[] { new MethodBinding(this, "LoadColor"), new MethodBinding(this, "SaveColor") });
        // Style is one of the four wrapped cells, so its bindings lead to loadStyle and saveStyle,
        // which handle the extra value.
        getHandlers().add("Style", new MethodBinding[] { new MethodBinding(this, "LoadStyle"), new MethodBinding(this, "SaveStyle") });
        getHandlers().add("Case", new MethodBinding[] { new MethodBinding(this, "LoadCase"), new MethodBinding(this, "SaveCase") });
        getHandlers().add("Pos", new MethodBinding[] { new MethodBinding(this, "LoadPos"), new MethodBinding(this, "SavePos") });
        getHandlers().add("FontScale", new MethodBinding[] { new MethodBinding(this, "LoadFontScale"), new MethodBinding(this, "SaveFontScale") });
        // Locale has a load binding only, so this mapper reads the Locale cell but writes nothing
        // for it on save.
        getHandlers().add("Locale", new MethodBinding[] { new MethodBinding(this, "LoadLocale") });
        getHandlers().add("Size", new MethodBinding[] { new MethodBinding(this, "LoadSize"), new MethodBinding(this, "SaveSize") });
        getHandlers().add("DblUnderline", new MethodBinding[] { new MethodBinding(this, "LoadDblUnderline"), new MethodBinding(this, "SaveDblUnderline") });
        getHandlers().add("Overline", new MethodBinding[] { new MethodBinding(this, "LoadOverline"), new MethodBinding(this, "SaveOverline") });
        getHandlers().add("Strikethru", new MethodBinding[] { new MethodBinding(this, "LoadStrikethru"), new MethodBinding(this, "SaveStrikethru") });
        getHandlers().add("Highlight", new MethodBinding[] { new MethodBinding(this, "LoadHighlight"), new MethodBinding(this, "SaveHighlight") });
        // Perpendicular is registered for load and save, so savePerpendicular below is reached
        // through the handler table.
        getHandlers().add("Perpendicular", new MethodBinding[] { new MethodBinding(this, "LoadPerpendicular"), new MethodBinding(this, "SavePerpendicular") });
        getHandlers().add("DoubleStrikethrough", new MethodBinding[] { new MethodBinding(this, "LoadDoubleStrikethrough"), new MethodBinding(this, "SaveDoubleStrikethrough") });
        getHandlers().add("RTLText", new MethodBinding[] { new MethodBinding(this, "LoadRTLText"), new MethodBinding(this, "SaveRTLText") });
        getHandlers().add("UseVertical", new MethodBinding[] { new MethodBinding(this, "LoadUseVertical"), new MethodBinding(this, "SaveUseVertical") });
        getHandlers().add("Letterspace", new MethodBinding[] { new MethodBinding(this, "LoadLetterspace"), new MethodBinding(this, "SaveLetterspace") });
        getHandlers().add("ColorTrans", new MethodBinding[] { new MethodBinding(this, "LoadColorTrans"), new MethodBinding(this, "SaveColorTrans") });
        getHandlers().add("AsianFont", new MethodBinding[] { new MethodBinding(this, "LoadAsianFont"), new MethodBinding(this, "SaveAsianFont") });
        getHandlers().add("ComplexScriptFont", new MethodBinding[] { new MethodBinding(this, "LoadComplexScriptFont"), new MethodBinding(this, "SaveComplexScriptFont") });
        getHandlers().add("LocalizeFont", new MethodBinding[] { new MethodBinding(this, "LoadLocalizeFont"), new MethodBinding(this, "SaveLocalizeFont") });
        getHandlers().add("ComplexScriptSize", new MethodBinding[] { new MethodBinding(this, "LoadComplexScriptSize"), new MethodBinding(this, "SaveComplexScriptSize") });
        // LangID is the last entry, bound for both load and save like most of the others.
        getHandlers().add("LangID", new MethodBinding[] { new MethodBinding(this, "LoadLangID"), new MethodBinding(this, "SaveLangID") });
    }
    
    @Override
    protected void loadAttributes()
    {
        // The current values serve as fallbacks for IX and Del.
        character.setIndex(getXmlHelperR().readInt("IX", character.getIndex()));
        character.setDeleted(getXmlHelperR().readBool("Del", character.isDeleted()));
    }
    
    @Override
    protected void saveAttributes() throws Exception
    {
        // Written in the same order as loadAttributes reads them.
        getXmlHelperW().writeInt("IX", character.getIndex());
        getXmlHelperW().writeBool("Del", character.isDeleted());
    }
    
    public void loadFont() throws Exception
    {
        // Plain cells such as Font are filled in place by loadCell and carry no extra value.
        loadCell(character.getFont());
    }
    
    public void loadColor() throws Exception
    {
        loadCell(character.getColor());
    }
    
    public void loadStyle() throws Exception
    {
        // Loads the cell part first, then stores the reader's value on the wrapper. saveStyle
        // writes both back together, so both parts must be loaded for the value to be written
        // back.
        loadCell(character.getStyle().getCell());
        character.getStyle().setValue(getXmlHelperR().readValue());
    }
    
    public void loadCase() throws Exception
    {
        loadCell(character.getCase().getCell());
        // Same two-step read as loadStyle: the cell first, then the value.
        character.getCase().setValue(getXmlHelperR().readValue());
    }
    
    public void loadPos() throws Exception
    {
        loadCell(character.getPos().getCell());
        // Same two-step read as loadStyle, for the position wrapper.
        character.getPos().setValue(getXmlHelperR().readValue());
    }
    
    public void loadFontScale() throws Exception
    {
        loadCell(character.getFontScale());
    }
    
    public void loadLocale() throws Exception
    {
        // Loaded into the Char, but with no save binding it is not written back by this mapper.
        loadCell(character.getLocale());
    }
    
    public void loadSize() throws Exception
    {
        loadCell(character.getSize());
    }
    
    public void loadDblUnderline() throws Exception
    {
        loadCell(character.getDblUnderline());
    }
    
    public void loadOverline() throws Exception
    {
        loadCell(character.getOverline());
    }
    
    public void loadStrikethru() throws Exception
    {
        loadCell(character.getStrikethru());
    }
    
    public void loadHighlight() throws Exception
    {
        loadCell(character.getHighlight());
    }
    
    public void loadPerpendicular() throws Exception
    {
        loadCell(character.getPerpendicular());
    }
    
    public void loadDoubleStrikethrough() throws Exception
    {
        loadCell(character.getDoubleStrikethrough());
    }
    
    public void loadRTLText() throws Exception
    {
        loadCell(character.getRTLText());
    }
    
    public void loadUseVertical() throws Exception
    {
        loadCell(character.getUseVertical());
    }
    
    public void loadLetterspace() throws Exception
    {
        loadCell(character.getLetterspace());
    }
    
    public void loadColorTrans() throws Exception
    {
        loadCell(character.getColorTrans());
    }
    
    public void loadAsianFont() throws Exception
    {
        loadCell(character.getAsianFont());
    }
    
    public void loadComplexScriptFont() throws Exception
    {
        loadCell(character.getComplexScriptFont());
    }
    
    public void loadLocalizeFont() throws Exception
    {
        loadCell(character.getLocalizeFont().getCell());
        // LocalizeFont is the fourth wrapped cell, and its value is stored beside the cell just as
        // for Style.
        character.getLocalizeFont().setValue(getXmlHelperR().readValue());
    }
    
    public void loadComplexScriptSize() throws Exception
    {
        loadCell(character.getComplexScriptSize());
    }
    
    public void loadLangID() throws Exception
    {
        loadCell(character.getLangID());
    }
    
    public void saveFont(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getFont());
    }
    
    public void saveColor(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getColor());
    }
    
    public void saveStyle(String xmlName) throws Exception
    {
        // Writes the cell and the wrapper's separate value in one call, the counterpart of
        // loadStyle.
        saveCellWithValue(xmlName, character.getStyle().getCell(), character.getStyle().getValue());
    }
    
    public void saveCase(String xmlName) throws Exception
    {
        // The counterpart of loadCase, writing the cell and its value together.
        saveCellWithValue(xmlName, character.getCase().getCell(), character.getCase().getValue());
    }
    
    public void savePos(String xmlName) throws Exception
    {
        // The counterpart of loadPos, writing the cell and its value together.
        saveCellWithValue(xmlName, character.getPos().getCell(), character.getPos().getValue());
    }
    
    public void saveFontScale(String xmlName) throws Exception
    {
        // FontScale is a plain cell, written by saveCell like most of the others.
        saveCell(xmlName, character.getFontScale());
    }
    
    public void saveSize(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getSize());
    }
    
    public void saveDblUnderline(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getDblUnderline());
    }
    
    public void saveOverline(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getOverline());
    }
    
    public void saveStrikethru(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getStrikethru());
    }
    
    public void saveHighlight(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getHighlight());
    }
    
    /**
     * Bound in registerMappings, so the normal save pass calls this method.
     */
    public void savePerpendicular(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getPerpendicular());
    }
    
    public void saveDoubleStrikethrough(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getDoubleStrikethrough());
    }
    
    public void saveRTLText(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getRTLText());
    }
    
    public void saveUseVertical(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getUseVertical());
    }
    
    public void saveLetterspace(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getLetterspace());
    }
    
    public void saveColorTrans(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getColorTrans());
    }
    
    public void saveAsianFont(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getAsianFont());
    }
    
    public void saveComplexScriptFont(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getComplexScriptFont());
    }
    
    public void saveLocalizeFont(String xmlName) throws Exception
    {
        // The counterpart of loadLocalizeFont, writing the cell and its value together.
        saveCellWithValue(xmlName, character.getLocalizeFont().getCell(), character.getLocalizeFont().getValue());
    }
    
    public void saveComplexScriptSize(String xmlName) throws Exception
    {
        saveCell(xmlName, character.getComplexScriptSize());
    }
    
    public void saveLangID(String xmlName) throws Exception
    {
        // The element name comes from the caller, and the cell comes from character.
        saveCell(xmlName, character.getLangID());
    }
}
