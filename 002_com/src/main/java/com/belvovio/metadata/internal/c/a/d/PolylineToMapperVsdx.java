/*
 * Reads one PolylineTo geometry row from VSDX. IX and Del come from attributes and keep their
 * current values when absent, and the X, Y and A child elements each load into the row's matching
 * cell through loadCell.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 * Polyline to mapper VSDX
 */
class PolylineToMapperVsdx extends AbstractVsdxElementMapper {
    private PolylineTo polylineTo;

    public PolylineToMapperVsdx(PolylineTo polylineTo, VsdxMapperContext context) throws Exception {
        super(polylineTo.getNode(), context);
        this.polylineTo = polylineTo;
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Only these three cell names are bound; other child elements get no handler here.
        getKeyFunc().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX")});
        getKeyFunc().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY")});
        getKeyFunc().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA")});
    }

    @Override
    protected void loadAttributes() {
        polylineTo.setIX(getXmlHelperR().readInt("IX", polylineTo.getIX()));
        polylineTo.setDel(getXmlHelperR().readBool("Del", polylineTo.getDel()));
    }

    public void loadX() {
        loadCell(polylineTo.getX());
    }

    public void loadY() {
        loadCell(polylineTo.getY());
    }

    public void loadA() {
        loadCell(polylineTo.getA());
    }
}
