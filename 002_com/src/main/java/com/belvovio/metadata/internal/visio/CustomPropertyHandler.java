/*
 * Reads and writes one custom property, a Prop, as an XML element with four attributes and up to
 * ten cell children. On load, readAttributes fills the name, universal name, ID and deleted flag,
 * and loadAll walks the children of the Prop element. Each child is dispatched by its position in
 * propertyNames to a load method that fills the matching cell. On save, writeAttributes emits the
 * same four attributes and saveAll writes all ten cells in a fixed order. Type and Calendar carry
 * both a cell and a text value, so they take an extra step each way.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.libs.office.visio.common.collections.lookup.KeywordIndex;

class CustomPropertyHandler extends PagePropsHandlerBase {
    /**
     * Property being read or written; every cell accessor used in this class comes from it.
     */
    private Prop prop;
    /**
     * Kept for building the CellWriter used by the Value element.
     */
    private ElementContext context;
    /**
     * A name's index here is its case number in loadAll's switch: Value is 0 and Calendar is 9, so
     * reordering this list would send elements to the wrong loader.
     */
    private static final KeywordIndex propertyNames = new KeywordIndex("Value", "Prompt", "Label", "Format",
            "SortKey", "Type", "Invisible", "Verify", "LangID", "Calendar");

    public CustomPropertyHandler(Prop prop, ElementContext elementContext) throws Exception {
        super(prop.getOwner(), elementContext);
        this.prop = prop;
        this.context = elementContext;
    }

    @Override
    protected void registerFields() throws Exception {
        // Each element name gets a two-entry array: the load handler name first, the save handler
        // name second.
        getHandlers().register("Value", new ElementHandler[]{new ElementHandler(this, "LoadValue"), new ElementHandler(this, "SaveValue")});
        getHandlers().register("Prompt", new ElementHandler[]{new ElementHandler(this, "LoadPrompt"), new ElementHandler(this, "SavePrompt")});
        getHandlers().register("Label", new ElementHandler[]{new ElementHandler(this, "LoadLabel"), new ElementHandler(this, "SaveLabel")});
        getHandlers().register("Format", new ElementHandler[]{new ElementHandler(this, "LoadFormat"), new ElementHandler(this, "SaveFormat")});
        getHandlers().register("SortKey", new ElementHandler[]{new ElementHandler(this, "LoadSortKey"), new ElementHandler(this, "SaveSortKey")});
        getHandlers().register("Type", new ElementHandler[]{new ElementHandler(this, "LoadType"), new ElementHandler(this, "SaveType")});
        getHandlers().register("Invisible", new ElementHandler[]{new ElementHandler(this, "LoadInvisible"), new ElementHandler(this, "SaveInvisible")});
        getHandlers().register("Verify", new ElementHandler[]{new ElementHandler(this, "LoadVerify"), new ElementHandler(this, "SaveVerify")});
        getHandlers().register("LangID", new ElementHandler[]{new ElementHandler(this, "LoadLangID"), new ElementHandler(this, "SaveLangID")});
        getHandlers().register("Calendar", new ElementHandler[]{new ElementHandler(this, "LoadCalendar"), new ElementHandler(this, "SaveCalendar")});
    }

    @Override
    protected void loadAll() throws Exception {
        ElementCursor elementCursor = new ElementCursor();
        // Reads the next child inside the Prop element into the cursor until readChildElement
        // returns false; names outside the list match no case and are passed over.
        while (getReader().readChildElement(elementCursor, "Prop")) {
            switch (propertyNames.indexOf(elementCursor.getName())) {
                case 0:
                    loadValue();
                    break;
                case 1:
                    loadPrompt();
                    break;
                case 2:
                    loadLabel();
                    break;
                case 3:
                    loadFormat();
                    break;
                case 4:
                    loadSortKey();
                    break;
                case 5:
                    loadType();
                    break;
                case 6:
                    loadInvisible();
                    break;
                case 7:
                    loadVerify();
                    break;
                case 8:
                    loadLangId();
                    break;
                case 9:
                    loadCalendar();
                    break;
            }
        }
    }

    @Override
    protected void saveAll() throws Exception {
        // All ten cells are written on every save, in the same order as propertyNames, whatever
        // order they were loaded in; each argument is the element name passed on to the save
        // helper.
        saveValue("Value");
        savePrompt("Prompt");
        saveLabel("Label");
        saveFormat("Format");
        saveSortKey("SortKey");
        saveType("Type");
        saveInvisible("Invisible");
        saveVerify("Verify");
        saveLangId("LangID");
        saveCalendar("Calendar");
    }

    @Override
    protected void readAttributes() {
        // Each read is given the property's current value for that attribute, and its result is
        // stored back into the same field.
        this.prop.setDeletedState(getReader().readBoolAttribute("Del", this.prop.getDeletedState()));
        this.prop.setName(getReader().readStringAttribute("Name", this.prop.getName()));
        this.prop.setUniversalName(getReader().readStringAttribute("NameU", this.prop.getUniversalName()));
        this.prop.setPropertyId(getReader().readIntAttribute("ID", this.prop.getPropertyId()));
    }

    @Override
    protected void writeAttributes() throws Exception {
        // These attribute names match readAttributes exactly, so a saved Prop reads back into the
        // same fields.
        getWriter().writeBoolAttribute("Del", this.prop.getDeletedState());
        getWriter().writeStringAttribute("Name", this.prop.getName());
        getWriter().writeStringAttribute("NameU", this.prop.getUniversalName());
        getWriter().writeIntAttribute("ID", this.prop.getPropertyId());
    }

    public void loadValue() throws Exception {
        // Unlike the other nine cells, the Value cell is loaded by a CellWriter built on the
        // stored context rather than through loadCell.
        new CellWriter(prop.getValueCell(), context).load();
    }

    public void loadPrompt() throws Exception {
        loadCell(this.prop.getPromptCell());
    }

    public void loadLabel() throws Exception {
        loadCell(this.prop.getLabelCell());
    }

    public void loadFormat() throws Exception {
        loadCell(this.prop.getFormatCell());
    }

    public void loadSortKey() throws Exception {
        loadCell(this.prop.getSortKeyCell());
    }

    public void loadType() throws Exception {
        // The cell part is filled first, then the element's text becomes the type value;
        // loadCalendar does the same for its element.
        loadCell(this.prop.getTypeValue().getCell());
        this.prop.getTypeValue().setValue(getReader().readElementText());
    }

    public void loadInvisible() throws Exception {
        loadCell(this.prop.getInvisibleCell());
    }

    public void loadVerify() throws Exception {
        loadCell(this.prop.getVerifyCell());
    }

    public void loadLangId() throws Exception {
        loadCell(this.prop.getLangIdCell());
    }

    public void loadCalendar() throws Exception {
        loadCell(this.prop.getCalendarValue().getCell());
        this.prop.getCalendarValue().setValue(getReader().readElementText());
    }

    public void saveValue(String str) throws Exception {
        // Saving the Value cell also goes through a CellWriter, matching loadValue.
        new CellWriter(this.prop.getValueCell(), this.context).save();
    }

    public void savePrompt(String str) throws Exception {
        saveCell(str, this.prop.getPromptCell());
    }

    public void saveLabel(String str) throws Exception {
        saveCell(str, this.prop.getLabelCell());
    }

    public void saveFormat(String str) throws Exception {
        saveCell(str, this.prop.getFormatCell());
    }

    public void saveSortKey(String str) throws Exception {
        saveCell(str, this.prop.getSortKeyCell());
    }

    public void saveType(String str) throws Exception {
        // Type is written with both its cell and its stored text value through saveCellValue,
        // mirroring the two-step read in loadType.
        saveCellValue(str, this.prop.getTypeValue().getCell(), this.prop.getTypeValue().getValue());
    }

    public void saveInvisible(String str) throws Exception {
        saveCell(str, this.prop.getInvisibleCell());
    }

    public void saveVerify(String str) throws Exception {
        saveCell(str, this.prop.getVerifyCell());
    }

    public void saveLangId(String str) throws Exception {
        saveCell(str, this.prop.getLangIdCell());
    }

    public void saveCalendar(String str) throws Exception {
        // Writes the cell and the text value, as saveType does.
        saveCellValue(str, this.prop.getCalendarValue().getCell(), this.prop.getCalendarValue().getValue());
    }
}
