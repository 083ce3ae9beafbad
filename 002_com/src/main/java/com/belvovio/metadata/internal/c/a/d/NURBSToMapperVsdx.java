/*
 * Loads a NURBSTo row from Vsdx data. Each of the seven cells X, Y and A through E has a key bound
 * to a loader that passes the cell to loadValue, and readXml takes the IX index and Del flag from
 * attributes.
 */
package com.belvovio.metadata.internal.c.a.d;

class NURBSToMapperVsdx extends AbstractVsdxElementMapper {

    private NURBSTo nurbsTo;

    public NURBSToMapperVsdx(NURBSTo nurbsTo, VsdxMapperContext context) throws Exception {
        super(nurbsTo.getElement(), context);
        this.nurbsTo = nurbsTo;

        // Called after nurbsTo is assigned, since every bound loader reads it.
        registerKeyFuncs();
    }

    @Override
    protected void registerKeyFuncs() throws Exception {
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY") });
        getKeyFunc().register("A", new MethodBinding[] { new MethodBinding(this, "LoadA") });
        getKeyFunc().register("B", new MethodBinding[] { new MethodBinding(this, "LoadB") });
        getKeyFunc().register("C", new MethodBinding[] { new MethodBinding(this, "LoadC") });
        getKeyFunc().register("D", new MethodBinding[] { new MethodBinding(this, "LoadD") });
        getKeyFunc().register("E", new MethodBinding[] { new MethodBinding(this, "LoadE") });
    }

    /**
     * Each attribute falls back to the row's current value, so an absent IX or Del leaves the
     * index and flag as they were.
     */
    @Override
    protected void readXml() {
        nurbsTo.setIndex(getXmlHelperR().getInt("IX", nurbsTo.getIndex()));
        nurbsTo.setDeleted(getXmlHelperR().getBool("Del", nurbsTo.isDeleted()));
    }


    public void loadX() {
        loadValue(nurbsTo.getX());
    }

    public void loadY() {
        loadValue(nurbsTo.getY());
    }

    public void loadA() {
        loadValue(nurbsTo.getA());
    }

    public void loadB() {
        loadValue(nurbsTo.getB());
    }

    public void loadC() {
        loadValue(nurbsTo.getC());
    }

    public void loadD() {
        loadValue(nurbsTo.getD());
    }

    public void loadE() {
        loadValue(nurbsTo.getE());
    }
}
