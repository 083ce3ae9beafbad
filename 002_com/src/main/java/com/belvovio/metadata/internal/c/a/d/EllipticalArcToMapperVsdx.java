/*
 * Reads an elliptical arc row from a VSDX element into the EllipticalArcTo passed in, and only
 * reads. The IX and Del attributes go through loadAttributes. The six cells X, Y, A, B, C and D
 * each have a key bound to a load method, which hands the cell to loadCell.
 */
package com.belvovio.metadata.internal.c.a.d;

class EllipticalArcToMapperVsdx extends AbstractVsdxElementMapper {
    private EllipticalArcTo arc;

    public EllipticalArcToMapperVsdx(EllipticalArcTo data, VsdxMapperContext context) throws Exception {
        super(data.getParaNode(), context);
        arc = data;
        // Registration runs here in the constructor, after arc is set, because each bound load
        // method reads its cell through that field.
        registerKeyFunctions();
    }

    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFunc().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX")});
        getKeyFunc().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY")});
        getKeyFunc().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA")});
        getKeyFunc().add("B", new MethodBinding[]{new MethodBinding(this, "LoadB")});
        getKeyFunc().add("C", new MethodBinding[]{new MethodBinding(this, "LoadC")});
        getKeyFunc().add("D", new MethodBinding[]{new MethodBinding(this, "LoadD")});
    }

    /**
     * The arc's current values serve as fallbacks, so a missing IX or Del attribute leaves them
     * unchanged.
     */
    @Override
    protected void loadAttributes() {
        arc.setIX(getXmlHelperR().readIntAttribute("IX", arc.getIX()));
        arc.setDel(getXmlHelperR().readBoolAttribute("Del", arc.getDel()));
    }

    public void loadX() {
        loadCell(arc.getX());
    }

    public void loadY() {
        loadCell(arc.getY());
    }

    public void loadA() {
        loadCell(arc.getA());
    }

    public void loadB() {
        loadCell(arc.getB());
    }

    public void loadC() {
        loadCell(arc.getC());
    }

    public void loadD() {
        loadCell(arc.getD());
    }
}
