/*
 * Reads and writes one hyperlink's XML element against a Hyperlink model object. registerMappings
 * pairs each child element name with a load binding and a save binding. readAttributes and
 * writeAttributes carry the element's own attributes, and each load and save method hands one of
 * the hyperlink's cells to the base class's loadCell or saveCell. Every method works on the single
 * Hyperlink held since construction, so one mapper instance serves one hyperlink.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 This class maps a hyperlink
 */
class HyperlinkMapperXML extends AbstractParaXmlMapper {

    /**
     * The load methods fill this hyperlink and the save methods read it back; it is set once in
     * the constructor.
     */
    private Hyperlink hyperlink;

    /**
     Initializes new class instance with respective parameters value.
     @param hyperlink - An instance of the respective class
     @param context - Context instance which consists properties for solving mapping problems.
     */
    public HyperlinkMapperXML(Hyperlink hyperlink, XmlMapperContext context) throws Exception {
        // The base class is built on the hyperlink's own node, so the mapper reads and writes the
        // element that belongs to this hyperlink.
        super(hyperlink.getNode(), context);
        this.hyperlink = hyperlink;
    }

    /**
     Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        // Each entry pairs a child element name with two bindings, load first and save second. The
        // nine names here match the nine load and nine save methods below, one for one.
        getKeyActions().add("Description", new MethodBinding[]{new MethodBinding(this, "LoadDescription"), new MethodBinding(this, "SaveDescription")});
        getKeyActions().add("Address", new MethodBinding[]{new MethodBinding(this, "LoadAddress"), new MethodBinding(this, "SaveAddress")});
        getKeyActions().add("SubAddress", new MethodBinding[]{new MethodBinding(this, "LoadSubAddress"), new MethodBinding(this, "SaveSubAddress")});
        getKeyActions().add("ExtraInfo", new MethodBinding[]{new MethodBinding(this, "LoadExtraInfo"), new MethodBinding(this, "SaveExtraInfo")});
        getKeyActions().add("Frame", new MethodBinding[]{new MethodBinding(this, "LoadFrame"), new MethodBinding(this, "SaveFrame")});
        getKeyActions().add("NewWindow", new MethodBinding[]{new MethodBinding(this, "LoadNewWindow"), new MethodBinding(this, "SaveNewWindow")});
        getKeyActions().add("Default", new MethodBinding[]{new MethodBinding(this, "LoadDefault"), new MethodBinding(this, "SaveDefault")});
        getKeyActions().add("Invisible", new MethodBinding[]{new MethodBinding(this, "LoadInvisible"), new MethodBinding(this, "SaveInvisible")});
        getKeyActions().add("SortKey", new MethodBinding[]{new MethodBinding(this, "LoadSortKey"), new MethodBinding(this, "SaveSortKey")});
    }

    /**
     Read element attributes
     */
    @Override
    protected void readAttributes(){
        // Each read passes the hyperlink's current value as the default, so an attribute missing
        // from the element leaves the existing value unchanged.
        this.hyperlink.setDeleted(getXmlHelperR().readBoolAttribute("Del", hyperlink.isDeleted()));
        this.hyperlink.setName(getXmlHelperR().readStringAttribute("Name", hyperlink.getName()));
        this.hyperlink.setNameU(getXmlHelperR().readStringAttribute("NameU", hyperlink.getNameU()));
        // ID is read as an integer, while Name and NameU are read as strings.
        this.hyperlink.setID(getXmlHelperR().readIntAttribute("ID", hyperlink.getID()));
    }

    /**
     Write element attributes
     */
    @Override
    protected void writeAttributes()throws Exception {
        // Writes the same four attribute names that readAttributes reads, so Deleted, Name, NameU
        // and ID load back to the same values after a save.
        getXmlHelperW().writeBoolAttribute("Del",hyperlink.isDeleted());
        getXmlHelperW().writeStringAttribute("Name", hyperlink.getName());
        getXmlHelperW().writeStringAttribute("NameU", hyperlink.getNameU());
        getXmlHelperW().writeIntAttribute("ID", hyperlink.getID());
    }

    /**
     Load Description
     */
    public void loadDescription() throws Exception {
        // Each load method passes the matching cell object to loadCell, which fills that cell in
        // place from the current element.
        loadCell(hyperlink.getDescription());
    }

    /**
     Load Address
     */
    public void loadAddress() throws Exception {
        loadCell(hyperlink.getAddress());
    }

    /**
     Load SubAddress
     */
    public void loadSubAddress() throws Exception {
        loadCell(hyperlink.getSubAddress());
    }

    /**
     Load ExtraInfo
     */
    public void loadExtraInfo() throws Exception {
        loadCell(hyperlink.getExtraInfo());
    }

    /**
     Load Frame
     */
    public void loadFrame() throws Exception {
        loadCell(hyperlink.getFrame());
    }

    /**
     Load NewWindow
     */
    public void loadNewWindow() throws Exception {
        loadCell(hyperlink.getNewWindow());
    }

    /**
     Load Default
     */
    public void loadDefault() throws Exception {
        loadCell(hyperlink.getDefault());
    }

    /**
     Load Invisible
     */
    public void loadInvisible() throws Exception {
        loadCell(hyperlink.getInvisible());
    }

    /**
     Load SortKey
     */
    public void loadSortKey() throws Exception {
        loadCell(hyperlink.getSortKey());
    }

    /**
     Save Description
     */
    public void saveDescription(String tmp) throws Exception {
        // Each save method passes tmp unchanged, together with the matching cell, to saveCell.
        saveCell(tmp, hyperlink.getDescription());
    }

    /**
     Save Address
     */
    public void saveAddress(String tmp) throws Exception {
        saveCell(tmp, hyperlink.getAddress());
    }

    /**
     Save SubAddress
     */
    public void saveSubAddress(String tmp) throws Exception {
        saveCell(tmp, hyperlink.getSubAddress());
    }

    /**
     Save ExtraInfo
     */
    public void saveExtraInfo(String tmp) throws Exception {
        saveCell(tmp, hyperlink.getExtraInfo());
    }

    /**
     Save Frame
     */
    public void saveFrame(String tmp) throws Exception {
        saveCell(tmp, hyperlink.getFrame());
    }

    /**
     Save NewWindow
     */
    public void saveNewWindow(String tmp) throws Exception {
        saveCell(tmp, hyperlink.getNewWindow());
    }

    /**
     Save Default
     */
    public void saveDefault(String tmp) throws Exception {
        saveCell(tmp, hyperlink.getDefault());
    }

    /**
     Save Invisible
     */
    public void saveInvisible(String tmp) throws Exception {
        saveCell(tmp, hyperlink.getInvisible());
    }

    /**
     Save SortKey
     */
    public void saveSortKey(String tmp) throws Exception {
        // SortKey is the last of the nine registered pairs. Adding a cell needs a load method, a
        // save method and a registerMappings entry together.
        saveCell(tmp, hyperlink.getSortKey());
    }
}
