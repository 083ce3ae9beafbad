/*
 * Maps an Act row between its XML element and an Act object, for both load and save.
 * registerMappings fills a handler table that pairs each child element name with a load binding
 * and a save binding. loadAttributes and saveAttributes handle IX, Name, NameU, ID and Del on the
 * row element itself. Each load method fills one cell of the shared act field through loadCell,
 * and the matching save method writes that same cell through saveCell, so all ten cells and the
 * five attributes go through the same object both ways.
 */
package com.belvovio.metadata.internal.c.a.d;

class ActMapperXML extends AbstractParaXmlMapper
{
	/**
	 * The Act whose node was passed to the base constructor; every cell and attribute in this
	 * mapper is read into or written from this one object.
	 */
	private Act act;
    
    public ActMapperXML(Act element, XmlMapperContext context) throws Exception
    {
        // The base mapper gets the element's node, and the field keeps the element itself, so both
        // refer to the same row.
        super(element.getNode(), context);
        act = element;
    }
    
    @Override
    protected void registerMappings() throws Exception
    {
        // Each entry lists the load binding first and the save binding second. Adding a cell needs
        // both a pair here and public methods for those bindings to reach.
        getHandlers().add("Menu", new MethodBinding[] { new MethodBinding(this, "LoadMenu"), new MethodBinding(this, "SaveMenu") });
        getHandlers().add("Action", new MethodBinding[] { new MethodBinding(this, "LoadAction"), new MethodBinding(this, "SaveAction") });
        getHandlers().add("Checked", new MethodBinding[] { new MethodBinding(this, "LoadChecked"), new MethodBinding(this, "SaveChecked") });
        getHandlers().add("Disabled", new MethodBinding[] { new MethodBinding(this, "LoadDisabled"), new MethodBinding(this, "SaveDisabled") });
        getHandlers().add("ReadOnly", new MethodBinding[] { new MethodBinding(this, "LoadReadOnly"), new MethodBinding(this, "SaveReadOnly") });
        getHandlers().add("Invisible", new MethodBinding[] { new MethodBinding(this, "LoadInvisible"), new MethodBinding(this, "SaveInvisible") });
        getHandlers().add("BeginGroup", new MethodBinding[] { new MethodBinding(this, "LoadBeginGroup"), new MethodBinding(this, "SaveBeginGroup") });
        getHandlers().add("TagName", new MethodBinding[] { new MethodBinding(this, "LoadTagName"), new MethodBinding(this, "SaveTagName") });
        getHandlers().add("ButtonFace", new MethodBinding[] { new MethodBinding(this, "LoadButtonFace"), new MethodBinding(this, "SaveButtonFace") });
        getHandlers().add("SortKey", new MethodBinding[] { new MethodBinding(this, "LoadSortKey"), new MethodBinding(this, "SaveSortKey") });
    }
    
    @Override
    protected void loadAttributes()
    {
        // Each read passes the field's current value as the fallback, so a missing attribute
        // leaves that field unchanged.
        act.setIndex(getXmlHelperR().readInt("IX", act.getIndex()));
        act.setName(getXmlHelperR().readString("Name", act.getName()));
        act.setNameU(getXmlHelperR().readString("NameU", act.getNameU()));
        act.setID(getXmlHelperR().readInt("ID", act.getID()));
        act.setDeleted(getXmlHelperR().readBool("Del", act.isDeleted()));
    }
    
    @Override
    protected void saveAttributes() throws Exception
    {
        // Writes the same five attributes that loadAttributes reads, under the same names and in
        // the same order.
        getXmlHelperW().writeInt("IX", act.getIndex());
        getXmlHelperW().writeString("Name", act.getName());
        getXmlHelperW().writeString("NameU", act.getNameU());
        getXmlHelperW().writeInt("ID", act.getID());
        getXmlHelperW().writeBool("Del", act.isDeleted());
    }
    
    public void loadMenu() throws Exception
    {
        // Load methods take no arguments and fill the existing cell object returned by the getter.
        loadCell(act.getMenu());
    }
    
    public void loadAction() throws Exception
    {
        loadCell(act.getAction());
    }
    
    public void loadChecked() throws Exception
    {
        loadCell(act.getChecked());
    }
    
    public void loadDisabled() throws Exception
    {
        loadCell(act.getDisabled());
    }
    
    public void loadReadOnly() throws Exception
    {
        loadCell(act.getReadOnly());
    }
    
    public void loadInvisible() throws Exception
    {
        loadCell(act.getInvisible());
    }
    
    public void loadBeginGroup() throws Exception
    {
        loadCell(act.getBeginGroup());
    }
    
    public void loadTagName() throws Exception
    {
        loadCell(act.getTagName());
    }
    
    public void loadButtonFace() throws Exception
    {
        loadCell(act.getButtonFace());
    }
    
    public void loadSortKey() throws Exception
    {
        loadCell(act.getSortKey());
    }
    
    public void saveMenu(String xmlName) throws Exception
    {
        // The caller of the save binding supplies xmlName, and the cell is always taken from act.
        saveCell(xmlName, act.getMenu());
    }
    
    public void saveAction(String xmlName) throws Exception
    {
        saveCell(xmlName, act.getAction());
    }
    
    public void saveChecked(String xmlName) throws Exception
    {
        saveCell(xmlName, act.getChecked());
    }
    
    public void saveDisabled(String xmlName) throws Exception
    {
        saveCell(xmlName, act.getDisabled());
    }
    
    public void saveReadOnly(String xmlName) throws Exception
    {
        saveCell(xmlName, act.getReadOnly());
    }
    
    public void saveInvisible(String xmlName) throws Exception
    {
        saveCell(xmlName, act.getInvisible());
    }
    
    public void saveBeginGroup(String xmlName) throws Exception
    {
        saveCell(xmlName, act.getBeginGroup());
    }
    
    public void saveTagName(String xmlName) throws Exception
    {
        saveCell(xmlName, act.getTagName());
    }
    
    public void saveButtonFace(String xmlName) throws Exception
    {
        saveCell(xmlName, act.getButtonFace());
    }
    
    public void saveSortKey(String xmlName) throws Exception
    {
        // The last of the ten save methods, each of which differs only in the cell it passes to
        // saveCell.
        saveCell(xmlName, act.getSortKey());
    }
}
