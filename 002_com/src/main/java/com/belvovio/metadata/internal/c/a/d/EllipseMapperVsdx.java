/*
 * Reads an ellipse row from a VSDX element into the Ellipse passed in, and only reads: there is no
 * save path. The IX and Del attributes go through loadAttributes. Each of the six cells X, Y, A,
 * B, C and D has a key bound to a load method, and that method passes the matching cell to the
 * shared loadCell routine.
 */
package com.belvovio.metadata.internal.c.a.d;

class EllipseMapperVsdx extends AbstractVsdxElementMapper {
    private Ellipse ellipse;

    public EllipseMapperVsdx(Ellipse data, VsdxMapperContext context) throws Exception {
        super(data.getParaNode(), context);
        ellipse = data;
        // The constructor registers the bindings itself, and only after the ellipse field is set,
        // because every load method reaches its cell through that field.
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
     * Each read passes the ellipse's current value as the second argument, so an absent IX or Del
     * attribute leaves that value as it was.
     */
    @Override
    protected void loadAttributes() {
        ellipse.setIX(getXmlHelperR().readIntAttribute("IX", ellipse.getIX()));
        ellipse.setDel(getXmlHelperR().readBoolAttribute("Del", ellipse.getDel()));
    }

    public void loadX() {
        loadCell(ellipse.getX());
    }

    public void loadY() {
        loadCell(ellipse.getY());
    }

    public void loadA() {
        loadCell(ellipse.getA());
    }

    public void loadB() {
        loadCell(ellipse.getB());
    }

    public void loadC() {
        loadCell(ellipse.getC());
    }

    public void loadD() {
        loadCell(ellipse.getD());
    }
}
