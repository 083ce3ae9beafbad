/*
 * Maps one Field row to and from XML. IX and Del travel as attributes, and nine keys each bind a
 * load method and a save method. The cells take three routes. Value and Format go through a
 * ValueMapperXML built on this mapper's reader or writer. EditMode and the three UI cells go
 * through loadCell and saveCell. Type, Calendar and ObjectKind each pair a cell with an integer:
 * on load the integer is read after the cell, and on save both are passed in one saveCell call.
 */
package com.belvovio.metadata.internal.c.a.d;

class FieldMapperXML extends AbstractParaXmlMapper {
    private Field field;

    public FieldMapperXML(Field data, XmlMapperContext context) throws Exception {
        super(data.getParaNode(), context);
        field = data;
    }

    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFuncTable().add("Value", new MethodBinding[]{new MethodBinding(this, "LoadValue"), new MethodBinding(this, "SaveValue")});
        getKeyFuncTable().add("EditMode", new MethodBinding[]{new MethodBinding(this, "LoadEditMode"), new MethodBinding(this, "SaveEditMode")});
        getKeyFuncTable().add("Format", new MethodBinding[]{new MethodBinding(this, "LoadFormat"), new MethodBinding(this, "SaveFormat")});
        getKeyFuncTable().add("Type", new MethodBinding[]{new MethodBinding(this, "LoadType"), new MethodBinding(this, "SaveType")});
        getKeyFuncTable().add("UICat", new MethodBinding[]{new MethodBinding(this, "LoadUICat"), new MethodBinding(this, "SaveUICat")});
        getKeyFuncTable().add("UICod", new MethodBinding[]{new MethodBinding(this, "LoadUICod"), new MethodBinding(this, "SaveUICod")});
        getKeyFuncTable().add("UIFmt", new MethodBinding[]{new MethodBinding(this, "LoadUIFmt"), new MethodBinding(this, "SaveUIFmt")});
        getKeyFuncTable().add("Calendar", new MethodBinding[]{new MethodBinding(this, "LoadCalendar"), new MethodBinding(this, "SaveCalendar")});
        getKeyFuncTable().add("ObjectKind", new MethodBinding[]{new MethodBinding(this, "LoadObjectKind"), new MethodBinding(this, "SaveObjectKind")});
    }

    /**
     * Both reads fall back to the field's current IX and Del when the attribute is absent.
     */
    @Override
    protected void loadAttributes() {
        field.setIX(getXmlHelperR().readIntAttribute("IX", field.getIX()));
        field.setDel(getXmlHelperR().readBoolAttribute("Del", field.getDel()));
    }

    /**
     * Writes exactly the two attributes that loadAttributes reads.
     */
    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeIntAttribute("IX", field.getIX());
        getXmlHelperW().writeBoolAttribute("Del", field.getDel());
    }

    /**
     * Value is loaded by a ValueMapperXML given this mapper's reader, not by loadCell.
     */
    public void loadValue() throws Exception {
        new ValueMapperXML(field.getValue(), getXmlHelperR()).load();
    }


    public void loadEditMode() throws Exception {
        loadCell(field.getEditMode());
    }

    /**
     * Format takes the same ValueMapperXML route as Value, sharing this mapper's reader.
     */
    public void loadFormat() throws Exception {
        (new ValueMapperXML(field.getFormat(), getXmlHelperR())).load();
    }

    /**
     * The wrapper's cell is loaded first, and then readIntValue reads an integer from the same
     * reader and stores it in the Type wrapper.
     */
    public void loadType() throws Exception {
        loadCell(field.getType().getCell());
        field.getType().setValue(getXmlHelperR().readIntValue());
    }

    public void loadUICat() throws Exception {
        loadCell(field.getUICat());
    }

    public void loadUICod() throws Exception {
        loadCell(field.getUICod());
    }

    public void loadUIFmt() throws Exception {
        loadCell(field.getUIFmt());
    }

    /**
     * Calendar uses the same cell-then-integer sequence as loadType.
     */
    public void loadCalendar() throws Exception {
        loadCell(field.getCalendar().getCell());
        field.getCalendar().setValue(getXmlHelperR().readIntValue());
    }

    /**
     * ObjectKind uses the same cell-then-integer sequence as loadType.
     */
    public void loadObjectKind() throws Exception {
        loadCell(field.getObjectKind().getCell());
        field.getObjectKind().setValue(getXmlHelperR().readIntValue());
    }

    /**
     * Writes through a ValueMapperXML on this mapper's writer rather than through saveCell.
     */
    public void saveValue(String keyName) throws Exception {
        (new ValueMapperXML(field.getValue(), getXmlHelperW())).save();
    }

    public void saveEditMode(String keyName) throws Exception {
        saveCell(keyName, field.getEditMode());
    }

    /**
     * Format is written by a ValueMapperXML on the writer, the counterpart of loadFormat.
     */
    public void saveFormat(String keyName) throws Exception {
        new ValueMapperXML(field.getFormat(), getXmlHelperW()).save();
    }

    /**
     * Passes the stored integer together with the cell, so saveCell writes both in one call; this
     * is the counterpart of loadType.
     */
    public void saveType(String keyName) throws Exception {
        saveCell(keyName, field.getType().getCell(), field.getType().getValue());
    }

    public void saveUICat(String keyName) throws Exception {
        saveCell(keyName, field.getUICat());
    }

    public void saveUICod(String keyName) throws Exception {
        saveCell(keyName, field.getUICod());
    }

    public void saveUIFmt(String keyName) throws Exception {
        saveCell(keyName, field.getUIFmt());
    }

    /**
     * Counterpart of loadCalendar: the cell and its integer value go to saveCell together.
     */
    public void saveCalendar(String keyName) throws Exception {
        saveCell(keyName, field.getCalendar().getCell(), field.getCalendar().getValue());
    }

    public void saveObjectKind(String keyName) throws Exception {
        // Counterpart of loadObjectKind, writing the cell and its integer value in one call.
        saveCell(keyName, field.getObjectKind().getCell(), field.getObjectKind().getValue());
    }
}
