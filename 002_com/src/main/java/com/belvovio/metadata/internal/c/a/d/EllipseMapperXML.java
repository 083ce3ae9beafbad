/*
 * Maps an Ellipse to and from an XML row in both directions. IX and Del are read in loadAttributes
 * and written in saveAttributes. Each of the six cells X, Y, A, B, C and D has a key bound to a
 * pair of methods: the loader passes the cell to loadCell, and the saver passes the key name and
 * the cell to saveCell. Unlike the VSDX mapper, this constructor does not call
 * registerKeyFunctions.
 */
package com.belvovio.metadata.internal.c.a.d;

class EllipseMapperXML extends AbstractParaXmlMapper {
    private Ellipse ellipse;

    public EllipseMapperXML(Ellipse data, XmlMapperContext context) throws Exception {
        super(data.getParaNode(), context);
        ellipse = data;
    }

    /**
     * Each key gets a two-entry array with the load binding first and the save binding second,
     * while the VSDX mapper registers only the load binding.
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
     * The ellipse's current IX and Del are the read fallbacks, so an element without those
     * attributes keeps the values already held.
     */
    @Override
    protected void loadAttributes() {
        ellipse.setIX(getXmlHelperR().readIntAttribute("IX", ellipse.getIX()));
        ellipse.setDel(getXmlHelperR().readBoolAttribute("Del", ellipse.getDel()));
    }

    /**
     * Writes the same two attributes that loadAttributes reads, so a load followed by a save
     * carries IX and Del through.
     */
    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeIntAttribute("IX", ellipse.getIX());
        getXmlHelperW().writeBoolAttribute("Del", ellipse.getDel());
    }

    public void loadX() throws Exception {
        loadCell(ellipse.getX());
    }

    public void loadY() throws Exception {
        loadCell(ellipse.getY());
    }

    public void loadA() throws Exception {
        loadCell(ellipse.getA());
    }

    public void loadB() throws Exception {
        loadCell(ellipse.getB());
    }

    public void loadC() throws Exception {
        loadCell(ellipse.getC());
    }

    public void loadD() throws Exception {
        loadCell(ellipse.getD());
    }

    /**
     * keyName is the key this save binding was registered under, and it is forwarded unchanged to
     * saveCell together with the X cell.
     */
    public void saveX(String keyName) throws Exception {
        saveCell(keyName, ellipse.getX());
    }

    public void saveY(String keyName) throws Exception {
        saveCell(keyName, ellipse.getY());
    }

    public void saveA(String keyName) throws Exception {
        saveCell(keyName, ellipse.getA());
    }

    public void saveB(String keyName) throws Exception {
        saveCell(keyName, ellipse.getB());
    }

    public void saveC(String keyName) throws Exception {
        saveCell(keyName, ellipse.getC());
    }

    public void saveD(String keyName) throws Exception {
        saveCell(keyName, ellipse.getD());
    }
}
