/*
 * Loads a VSDX field section, a collection of rows, into a FieldSet. A Row key selects or creates
 * the Field for that row's IX and stores it in the field member. Each later cell key then loads
 * into that current field, so a Row must come before the cells it owns. Value and Format take V as
 * a string, while Type, Calendar and ObjectKind take V as an integer.
 */
package com.belvovio.metadata.internal.c.a.d;

class FieldsMapperVsdx extends AbstractVsdxCollectionMapper {
    private FieldSet fieldSet;
    /**
     * The row currently being filled; it stays null until the first Row key is handled.
     */
    private Field field;

    public FieldsMapperVsdx(ParaNode node, FieldSet data, VsdxMapperContext context) throws Exception {
        super(node, context);
        fieldSet = data;
        registerKeyFunctions();
    }

    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFunc().add("Row", new MethodBinding[]{new MethodBinding(this, "NewField")});
        getKeyFunc().add("Value", new MethodBinding[]{new MethodBinding(this, "LoadValue")});
        getKeyFunc().add("EditMode", new MethodBinding[]{new MethodBinding(this, "LoadEditMode")});
        getKeyFunc().add("Format", new MethodBinding[]{new MethodBinding(this, "LoadFormat")});
        getKeyFunc().add("Type", new MethodBinding[]{new MethodBinding(this, "LoadType")});
        getKeyFunc().add("UICat", new MethodBinding[]{new MethodBinding(this, "LoadUICat")});
        getKeyFunc().add("UICod", new MethodBinding[]{new MethodBinding(this, "LoadUICod")});
        getKeyFunc().add("UIFmt", new MethodBinding[]{new MethodBinding(this, "LoadUIFmt")});
        getKeyFunc().add("Calendar", new MethodBinding[]{new MethodBinding(this, "LoadCalendar")});
        getKeyFunc().add("ObjectKind", new MethodBinding[]{new MethodBinding(this, "LoadObjectKind")});
    }

    /**
     * A Row without IX yields Integer.MIN_VALUE, which is then looked up and, for a new row,
     * stored as the IX. For example, two Row elements both with IX 3 fill the same Field, because
     * the second finds the one the first created.
     */
    public void newField() {
        int num = getXmlHelperR().readIntAttribute("IX", Integer.MIN_VALUE);
        if (fieldSet.isExist(num)) {
            field = fieldSet.getByIX(num);
        } else {
            // A new field is built on this collection's node, given the row's IX and appended to
            // the set.
            field = new Field(getNode());
            field.setIX(num);
            this.fieldSet.add(field);
        }

    }

    public void loadValue() throws Exception {
        loadCell(field.getValue().getInnerCell());
        // When there is no V attribute, the value already held is kept, because it is passed as
        // the fallback.
        field.getValue().setVal(getXmlHelperR().readStringAttribute("V", field.getValue().getVal()));

        // no V attribute: take the value from the element text instead
        if (field.getValue().getVal().length() == 0) {
            // The reader's start flag is forced on for readText and then restored, so reads after
            // this one see the flag as it was.
            boolean tempISStart = getXmlHelperR().isStart();
            getXmlHelperR().setStart(true);
            field.getValue().setVal(getXmlHelperR().readText());
            getXmlHelperR().setStart(tempISStart);
        }

    }

    public void loadEditMode() {
        loadCell(field.getEditMode());
    }

    /**
     * Format reads only the V attribute, keeping the old string when V is absent, and has no text
     * fallback.
     */
    public void loadFormat() {
        loadCell(field.getFormat().getInnerCell());
        field.getFormat().setVal(getXmlHelperR().readStringAttribute("V", field.getFormat().getVal()));
    }

    /**
     * A missing V sets the value to Integer.MIN_VALUE instead of keeping the old one, unlike the
     * string reads.
     */
    public void loadType() {
        loadCell(field.getType().getCell());
        field.getType().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadUICat() {
        loadCell(field.getUICat());
    }

    public void loadUICod() {
        loadCell(field.getUICod());
    }

    public void loadUIFmt() {
        loadCell(field.getUIFmt());
    }

    /**
     * Calendar is read like Type, with the cell first and then V as an integer that defaults to
     * Integer.MIN_VALUE.
     */
    public void loadCalendar() {
        loadCell(field.getCalendar().getCell());
        field.getCalendar().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadObjectKind() {
        loadCell(field.getObjectKind().getCell());
        field.getObjectKind().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }
}
