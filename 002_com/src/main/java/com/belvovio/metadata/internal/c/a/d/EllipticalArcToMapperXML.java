/*
 * Maps an EllipticalArcTo to and from an XML row. IX and Del move through loadAttributes and
 * saveAttributes. Each of the six cells X, Y, A, B, C and D has a key with a load binding and a
 * save binding: the loader calls loadCell on the cell, and the saver calls saveCell with the key
 * name and the cell. Registration is not triggered by this constructor.
 */
package com.belvovio.metadata.internal.c.a.d;

class EllipticalArcToMapperXML extends AbstractParaXmlMapper {
    private EllipticalArcTo arc;

    public EllipticalArcToMapperXML(EllipticalArcTo data, XmlMapperContext context) throws Exception {
        super(data.getParaNode(), context);
        arc = data;
    }

    /**
     * Every key maps to a load then save pair, whereas the VSDX arc mapper binds only the loaders.
     */
    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFuncTable().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getKeyFuncTable().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getKeyFuncTable().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA")});
        getKeyFuncTable().add("B", new MethodBinding[]{new MethodBinding(this, "LoadB"), new MethodBinding(this, "SaveB")});
        getKeyFuncTable().add("C", new MethodBinding[]{new MethodBinding(this, "LoadC"), new MethodBinding(this, "SaveC")});
        getKeyFuncTable().add("D", new MethodBinding[]{new MethodBinding(this, "LoadD"), new MethodBinding(this, "SaveD")});
    }

    /**
     * An absent IX or Del keeps the arc's current value, since that value is passed as the
     * fallback.
     */
    @Override
    protected void loadAttributes() {
        arc.setIX(getXmlHelperR().readIntAttribute("IX", arc.getIX()));
        arc.setDel(getXmlHelperR().readBoolAttribute("Del", arc.getDel()));
    }

    /**
     * Writes the two attributes that loadAttributes reads, so they are carried through a load and
     * then a save.
     */
    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeIntAttribute("IX", arc.getIX());
        getXmlHelperW().writeBoolAttribute("Del", arc.getDel());
    }

    public void loadX() throws Exception {
        loadCell(arc.getX());
    }

    public void loadY() throws Exception {
        loadCell(arc.getY());
    }

    public void loadA() throws Exception {
        loadCell(arc.getA());
    }

    public void loadB() throws Exception {
        loadCell(arc.getB());
    }

    public void loadC() throws Exception {
        loadCell(arc.getC());
    }

    public void loadD() throws Exception {
        loadCell(arc.getD());
    }

    /**
     * The registered key name is handed to saveCell unchanged, together with the arc's X cell.
     */
    public void saveX(String keyName) throws Exception {
        saveCell(keyName, arc.getX());
    }

    public void saveY(String keyName) throws Exception {
        saveCell(keyName, arc.getY());
    }

    public void saveA(String keyName) throws Exception {
        saveCell(keyName, arc.getA());
    }

    public void saveB(String keyName) throws Exception {
        saveCell(keyName, arc.getB());
    }

    public void saveC(String keyName) throws Exception {
        saveCell(keyName, arc.getC());
    }

    public void saveD(String keyName) throws Exception {
        saveCell(keyName, arc.getD());
    }
}
