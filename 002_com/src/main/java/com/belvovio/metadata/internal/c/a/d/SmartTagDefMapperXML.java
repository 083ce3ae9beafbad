/*
 * Maps a smart tag definition to and from XML. The attributes Del, Name, NameU and ID are read
 * straight into the SmartTagDef and written straight from it. Each named child element is paired
 * with a load method and a save method. Most elements map to one cell of the definition through
 * loadCell and saveCell. XJustify, YJustify and DisplayMode each hold both a cell and a separate
 * value, so their loaders read the cell and then a value, and their savers pass both to
 * saveCellValue.
 */
package com.belvovio.metadata.internal.c.a.d;

class SmartTagDefMapperXML extends AbstractParaXmlMapper {
    /**
     * The definition that every load method fills and every save method reads. It is set once in
     * the constructor and never replaced.
     */
    private SmartTagDef smartTagDef;

    public SmartTagDefMapperXML(SmartTagDef smartTagDef, XmlMapperContext context) throws Exception {
        // The base mapper is bound to the definition's own node, so the readers and writers work
        // on that element.
        super(smartTagDef.getNode(), context);
        this.smartTagDef = smartTagDef;
    }

    @Override
    protected void registerMappings() throws Exception {
        // Each entry ties an element name to a two-item array. The first binding names the loader
        // and the second names the saver, both on this mapper, so loading and saving use the same
        // element name.
        getMappings().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getMappings().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getMappings().add("TagName", new MethodBinding[]{new MethodBinding(this, "LoadTagName"), new MethodBinding(this, "SaveTagName")});
        getMappings().add("XJustify", new MethodBinding[]{new MethodBinding(this, "LoadXJustify"), new MethodBinding(this, "SaveXJustify")});
        getMappings().add("YJustify", new MethodBinding[]{new MethodBinding(this, "LoadYJustify"), new MethodBinding(this, "SaveYJustify")});
        getMappings().add("DisplayMode", new MethodBinding[]{new MethodBinding(this, "LoadDisplayMode"), new MethodBinding(this, "SaveDisplayMode")});
        getMappings().add("ButtonFace", new MethodBinding[]{new MethodBinding(this, "LoadButtonFace"), new MethodBinding(this, "SaveButtonFace")});
        getMappings().add("Disabled", new MethodBinding[]{new MethodBinding(this, "LoadDisabled"), new MethodBinding(this, "SaveDisabled")});
        getMappings().add("Description", new MethodBinding[]{new MethodBinding(this, "LoadDescription"), new MethodBinding(this, "SaveDescription")});
    }

    @Override
    protected void loadAttributes() {
        // Each read passes the definition's current value as the default argument, so that value
        // is what the reader falls back on when it has nothing else.
        smartTagDef.setDeleted(getXmlHelperR().readBool("Del", smartTagDef.isDeleted()));
        smartTagDef.setName(getXmlHelperR().readString("Name", smartTagDef.getName()));
        smartTagDef.setNameU(getXmlHelperR().readString("NameU", smartTagDef.getNameU()));
        smartTagDef.setID(getXmlHelperR().readInt("ID", smartTagDef.getID()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Writes the same four attributes that loadAttributes reads, under the same names, so the
        // load and save sides stay symmetric.
        getXmlHelperW().writeBool("Del", smartTagDef.isDeleted());
        getXmlHelperW().writeString("Name", smartTagDef.getName());
        getXmlHelperW().writeString("NameU", smartTagDef.getNameU());
        getXmlHelperW().writeInt("ID", smartTagDef.getID());
    }

    public void loadX() throws Exception {
        loadCell(smartTagDef.getX());
    }

    public void loadY() throws Exception {
        loadCell(smartTagDef.getY());
    }

    public void loadTagName() throws Exception {
        loadCell(smartTagDef.getTagName());
    }

    public void loadXJustify() throws Exception {
        // The cell is loaded first, and then the value is read from the same reader and stored on
        // the justify pair next to its cell.
        loadCell(smartTagDef.getXJustify().getCell());
        smartTagDef.getXJustify().setValue(getXmlHelperR().readValue());
    }

    public void loadYJustify() throws Exception {
        loadCell(smartTagDef.getYJustify().getCell());
        smartTagDef.getYJustify().setValue(getXmlHelperR().readValue());
    }

    public void loadDisplayMode() throws Exception {
        loadCell(smartTagDef.getDisplayMode().getCell());
        smartTagDef.getDisplayMode().setValue(getXmlHelperR().readValue());
    }

    public void loadButtonFace() throws Exception {
        loadCell(smartTagDef.getButtonFace());
    }

    public void loadDisabled() throws Exception {
        loadCell(smartTagDef.getDisabled());
    }

    public void loadDescription() throws Exception {
        loadCell(smartTagDef.getDescription());
    }

    public void saveX(String value) throws Exception {
        saveCell(value, smartTagDef.getX());
    }

    public void saveY(String value) throws Exception {
        saveCell(value, smartTagDef.getY());
    }

    public void saveTagName(String value) throws Exception {
        saveCell(value, smartTagDef.getTagName());
    }

    public void saveXJustify(String value) throws Exception {
        // Passes both the pair's cell and its current value, mirroring loadXJustify, which reads
        // both.
        saveCellValue(value, smartTagDef.getXJustify().getCell(), smartTagDef.getXJustify().getValue());
    }

    public void saveYJustify(String value) throws Exception {
        saveCellValue(value, smartTagDef.getYJustify().getCell(), smartTagDef.getYJustify().getValue());
    }

    public void saveDisplayMode(String value) throws Exception {
        saveCellValue(value, smartTagDef.getDisplayMode().getCell(), smartTagDef.getDisplayMode().getValue());
    }

    public void saveButtonFace(String value) throws Exception {
        saveCell(value, smartTagDef.getButtonFace());
    }

    public void saveDisabled(String value) throws Exception {
        saveCell(value, smartTagDef.getDisabled());
    }

    public void saveDescription(String value) throws Exception {
        saveCell(value, smartTagDef.getDescription());
    }
}
