/*
 * Maps one Prop to and from XML. The attributes Del, Name, NameU and ID travel on the element
 * itself, while ten child names are bound to load and save routines. Most children are plain
 * cells. Type and Calendar also carry a separate value, and Value is handed to a nested
 * ValueMapperXML built with the same context.
 */
package com.belvovio.metadata.internal.c.a.d;

class PropMapperXML extends AbstractParaXmlMapper {
    private Prop prop;
    /**
     * Kept so that the nested ValueMapperXML built for Value works with the same mapper context as
     * this mapper.
     */
    private XmlMapperContext context;

    public PropMapperXML(Prop prop, XmlMapperContext xmlMapperContext) throws Exception {
        super(prop.getParaNode(), xmlMapperContext);
        this.prop = prop;
        this.context = xmlMapperContext;
    }

    @Override
    protected void registerFunctions() throws Exception {
        getFuncMap().add("Value", new MethodBinding[]{new MethodBinding(this, "LoadValue"), new MethodBinding(this, "SaveValue")});
        getFuncMap().add("Prompt", new MethodBinding[]{new MethodBinding(this, "LoadPrompt"), new MethodBinding(this, "SavePrompt")});
        getFuncMap().add("Label", new MethodBinding[]{new MethodBinding(this, "LoadLabel"), new MethodBinding(this, "SaveLabel")});
        getFuncMap().add("Format", new MethodBinding[]{new MethodBinding(this, "LoadFormat"), new MethodBinding(this, "SaveFormat")});
        getFuncMap().add("SortKey", new MethodBinding[]{new MethodBinding(this, "LoadSortKey"), new MethodBinding(this, "SaveSortKey")});
        getFuncMap().add("Type", new MethodBinding[]{new MethodBinding(this, "LoadType"), new MethodBinding(this, "SaveType")});
        getFuncMap().add("Invisible", new MethodBinding[]{new MethodBinding(this, "LoadInvisible"), new MethodBinding(this, "SaveInvisible")});
        getFuncMap().add("Verify", new MethodBinding[]{new MethodBinding(this, "LoadVerify"), new MethodBinding(this, "SaveVerify")});
        getFuncMap().add("LangID", new MethodBinding[]{new MethodBinding(this, "LoadLangID"), new MethodBinding(this, "SaveLangID")});
        getFuncMap().add("Calendar", new MethodBinding[]{new MethodBinding(this, "LoadCalendar"), new MethodBinding(this, "SaveCalendar")});
    }

    @Override
    protected void loadAttributes() {
        this.prop.setDel(getXmlHelperR().readFlag("Del", this.prop.getDel()));
        // Each read uses the current field as its default, so missing attributes leave Name, NameU
        // and ID as they were.
        this.prop.setName(getXmlHelperR().readString("Name", this.prop.getName()));
        this.prop.setNameU(getXmlHelperR().readString("NameU", this.prop.getNameU()));
        this.prop.setID(getXmlHelperR().readInt("ID", this.prop.getID()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeFlag("Del", this.prop.getDel());
        // Written in the same set and order that loadAttributes reads, so all four attributes
        // round-trip.
        getXmlHelperW().writeString("Name", this.prop.getName());
        getXmlHelperW().writeString("NameU", this.prop.getNameU());
        getXmlHelperW().writeInt("ID", this.prop.getID());
    }

    public void loadValue() throws Exception {
        // A fresh ValueMapperXML is built over the prop's value object on each call, so no nested
        // mapper state is kept between loads.
        new ValueMapperXML(this.prop.getPropValue(), this.context).load();
    }

    public void loadPrompt() throws Exception {
        loadCell(this.prop.getPrompt());
    }

    public void loadLabel() throws Exception {
        loadCell(this.prop.getLabel());
    }

    public void loadFormat() throws Exception {
        loadCell(this.prop.getFormat());
    }

    public void loadSortKey() throws Exception {
        loadCell(this.prop.getSortKey());
    }

    public void loadType() throws Exception {
        // Type is read in two parts: first the cell, then the element's current value, which is
        // stored on the type object.
        loadCell(this.prop.getType().getCell());
        this.prop.getType().setValue(getXmlHelperR().readCurrentValue());
    }

    public void loadInvisible() throws Exception {
        loadCell(this.prop.getInvisible());
    }

    public void loadVerify() throws Exception {
        loadCell(this.prop.getVerify());
    }

    public void loadLangID() throws Exception {
        loadCell(this.prop.getLangID());
    }

    public void loadCalendar() throws Exception {
        loadCell(this.prop.getCalendar().getCell());
        // Same two-part read as Type, applied to the calendar.
        this.prop.getCalendar().setValue(getXmlHelperR().readCurrentValue());
    }

    public void saveValue(String str) throws Exception {
        // str is not used here; the nested mapper saves the prop value by itself.
        new ValueMapperXML(this.prop.getPropValue(), this.context).save();
    }

    public void savePrompt(String str) throws Exception {
        saveCell(str, this.prop.getPrompt());
    }

    public void saveLabel(String str) throws Exception {
        saveCell(str, this.prop.getLabel());
    }

    public void saveFormat(String str) throws Exception {
        saveCell(str, this.prop.getFormat());
    }

    public void saveSortKey(String str) throws Exception {
        saveCell(str, this.prop.getSortKey());
    }

    public void saveType(String str) throws Exception {
        // Writes the cell along with the type's value, matching the two-part read in loadType.
        saveCellValue(str, this.prop.getType().getCell(), this.prop.getType().getValue());
    }

    public void saveInvisible(String str) throws Exception {
        saveCell(str, this.prop.getInvisible());
    }

    public void saveVerify(String str) throws Exception {
        saveCell(str, this.prop.getVerify());
    }

    public void saveLangID(String str) throws Exception {
        saveCell(str, this.prop.getLangID());
    }

    public void saveCalendar(String str) throws Exception {
        // Same as saveType, applied to the calendar cell and its value.
        saveCellValue(str, this.prop.getCalendar().getCell(), this.prop.getCalendar().getValue());
    }
}
