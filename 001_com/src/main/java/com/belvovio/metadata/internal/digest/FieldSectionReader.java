/*
 * Loads the rows of a field section into a FieldCollection. readElements walks the child elements
 * of the enclosing Section and dispatches on each element name by its position in SECTION_KEYS. A
 * Row element picks or creates the Field held in current, and each cell element that follows is
 * read into that field. Order matters because every cell method writes into current, so cells
 * belong to the most recent Row. registerHandlers maps the same element names to named load
 * handlers in the base class.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.text.lookup.FieldKeyIndex;

class FieldSectionReader extends SectionBase {
    public FieldSectionReader(SectionContext context, FieldCollection fields, LoadContext loadContext) {
        super(context, loadContext);
        this.fields = fields;
    }

    /**
     * Чтение строк поля Field
     *
     * @throws Exception If error occurs
     */
    @Override
    protected void readElements() throws Exception {
        AttributeScanner attrs = new AttributeScanner();
        attrs.setName("");

        while (xmlReader.nextSectionElement(attrs, "Section")) {
            // The case numbers follow the order of SECTION_KEYS, so reordering that list changes
            // which method runs; a result with no case is ignored.
            switch (SECTION_KEYS.indexOf(attrs.getName())) {
                case 0:
                    createField();
                    break;
                case 1:
                    writeValue();
                    break;
                case 2:
                    writeEditMode();
                    break;
                case 3:
                    writeFormat();
                    break;
                case 4:
                    writeType();
                    break;
                case 5:
                    writeUiCategory();
                    break;
                case 6:
                    writeUiCode();
                    break;
                case 7:
                    writeUiFormat();
                    break;
                case 8:
                    writeCalendar();
                    break;
                case 9:
                    writeObjectKind();
                    break;
            }
        }
    }

    /**
     * Регистрация обработчиков в базовом классе
     *
     * @throws Exception If error occurs
     */
    @Override
    protected void registerHandlers() throws Exception {
        this.getLoadHandlers().register("Row", new ElementLoadHandler(this, "NewField"));
        this.getLoadHandlers().register("Value", new ElementLoadHandler(this, "LoadValue"));
        this.getLoadHandlers().register("EditMode", new ElementLoadHandler(this, "LoadEditMode"));
        this.getLoadHandlers().register("Format", new ElementLoadHandler(this, "LoadFormat"));
        this.getLoadHandlers().register("Type", new ElementLoadHandler(this, "LoadType"));
        this.getLoadHandlers().register("UICat", new ElementLoadHandler(this, "LoadUICat"));
        this.getLoadHandlers().register("UICod", new ElementLoadHandler(this, "LoadUICod"));
        this.getLoadHandlers().register("UIFmt", new ElementLoadHandler(this, "LoadUIFmt"));
        this.getLoadHandlers().register("Calendar", new ElementLoadHandler(this, "LoadCalendar"));
        this.getLoadHandlers().register("ObjectKind", new ElementLoadHandler(this, "LoadObjectKind"));
    }

    /**
     * Reuses an existing Field with the same IX, so repeated rows with one index merge into one
     * entry; otherwise a new field gets that index and is added. A missing IX reads as
     * Integer.MIN_VALUE and is then used as a key like any other.
     */
    public void createField() {
        final int key = this.getReader().readInt("IX", Integer.MIN_VALUE);
        if (fields.isExist(key)) {
            current = fields.getByIndex(key);
        } else {
            current = new Field(this.getDocument());
            current.setIndex(key);
            fields.add(current);
        }
    }

    /**
     * Takes the V attribute, keeping the current value when V is absent. If that leaves an empty
     * string, the value comes from the element's text instead; raw-text mode is switched on only
     * for that read and the earlier setting is restored, so later reads see the reader as before.
     */
    public void writeValue() throws Exception {
        this.readCell(current.getValue().getCell());
        current.getValue().setVal(this.getReader().readString("V", current.getValue().getVal()));
        if (current.getValue().getVal().length() == 0) {
            boolean useResource = this.getReader().isRawText();
            this.getReader().setRawText(true);
            current.getValue().setVal(this.getReader().readText());
            this.getReader().setRawText(useResource);
        }
    }

    public void writeEditMode() {
        this.readCell(current.getEditMode());
    }

    public void writeFormat() {
        this.readCell(current.getFormat().getCell());
        current.getFormat().setVal(this.getReader().readString("V", current.getFormat().getVal()));
    }

    /**
     * Unlike Format, an absent V does not keep the old value here: it stores Integer.MIN_VALUE.
     * Calendar and ObjectKind below behave the same way.
     */
    public void writeType() {
        this.readCell(current.getType().getCell());
        current.getType().setValue(this.getReader().readInt("V", Integer.MIN_VALUE));
    }

    public void writeUiCategory() {
        this.readCell(current.getUICat());
    }

    public void writeUiCode() {
        this.readCell(current.getUICod());
    }

    public void writeUiFormat() {
        this.readCell(current.getUIFmt());
    }

    public void writeCalendar() {
        this.readCell(current.getCalendar().getCell());
        current.getCalendar().setValue(this.getReader().readInt("V", Integer.MIN_VALUE));
    }

    public void writeObjectKind() {
        this.readCell(current.getObjectKind().getCell());
        current.getObjectKind().setValue(this.getReader().readInt("V", Integer.MIN_VALUE));
    }

    /**
     * Position in this list is the case number in readElements: Row is 0 and ObjectKind is 9.
     */
    private static final FieldKeyIndex SECTION_KEYS = new FieldKeyIndex("Row", "Value", "EditMode", "Format", "Type", "UICat", "UICod", "UIFmt",
            "Calendar", "ObjectKind");

    private FieldCollection fields;
    /**
     * Field the cell methods write into; set by createField and kept until the next Row.
     */
    private Field current;
}
