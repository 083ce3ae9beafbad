/*
 * Reads and writes a NURBSTo row in XML. Each of the seven cells X, Y and A through E has a key
 * bound to a loader and a saver over the same nurbsTo member. The row's IX index and Del flag
 * travel as attributes through readXml and writeXml. Loaders and savers must stay paired per key
 * for a row to come back unchanged after a save and a load.
 */
package com.belvovio.metadata.internal.c.a.d;

class NURBSToMapperXML extends AbstractParaXmlMapper {

    private NURBSTo nurbsTo;

    public NURBSToMapperXML(NURBSTo nurbsTo, XmlMapperContext context) throws Exception {
        super(nurbsTo.getElement(), context);
        this.nurbsTo = nurbsTo;
    }

    /**
     * The binding arrays list the loader first and the saver second for every key.
     */
    @Override
    protected void registerKeyFuncs() throws Exception {
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY") });
        getKeyFunc().register("A", new MethodBinding[] { new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA") });
        getKeyFunc().register("B", new MethodBinding[] { new MethodBinding(this, "LoadB"), new MethodBinding(this, "SaveB") });
        getKeyFunc().register("C", new MethodBinding[] { new MethodBinding(this, "LoadC"), new MethodBinding(this, "SaveC") });
        getKeyFunc().register("D", new MethodBinding[] { new MethodBinding(this, "LoadD"), new MethodBinding(this, "SaveD") });
        getKeyFunc().register("E", new MethodBinding[] { new MethodBinding(this, "LoadE"), new MethodBinding(this, "SaveE") });

    }

    /**
     * The current index and flag are the fallbacks when an attribute is absent.
     */
    @Override
    protected void readXml() {
        nurbsTo.setIndex(getXmlHelperR().getInt("IX", nurbsTo.getIndex()));
        nurbsTo.setDeleted(getXmlHelperR().getBool("Del", nurbsTo.isDeleted()));
    }

    /**
     * Uses the attribute names read in readXml, IX then Del.
     */
    @Override
    protected void writeXml() throws Exception {
        getXmlHelperW().writeInt("IX", nurbsTo.getIndex());
        getXmlHelperW().writeBool("Del", nurbsTo.isDeleted());
    }


    /**
     * Loaders take no name and hand the cell straight to loadValue.
     */
    public void loadX() throws Exception {
        loadValue(nurbsTo.getX());
    }

    public void loadY() throws Exception {
        loadValue(nurbsTo.getY());
    }

    public void loadA() throws Exception {
        loadValue(nurbsTo.getA());
    }

    public void loadB() throws Exception {
        loadValue(nurbsTo.getB());
    }

    public void loadC() throws Exception {
        loadValue(nurbsTo.getC());
    }

    public void loadD() throws Exception {
        loadValue(nurbsTo.getD());
    }

    public void loadE() throws Exception {
        loadValue(nurbsTo.getE());
    }

    /**
     * Savers forward the element name they receive to saveValue with the matching cell; there is
     * one saver per registered key.
     */
    public void saveX(String name) throws Exception {
        saveValue(name, nurbsTo.getX());
    }

    public void saveY(String name) throws Exception {
        saveValue(name, nurbsTo.getY());
    }

    public void saveA(String name) throws Exception {
        saveValue(name, nurbsTo.getA());
    }

    public void saveB(String name) throws Exception {
        saveValue(name, nurbsTo.getB());
    }

    public void saveC(String name) throws Exception {
        saveValue(name, nurbsTo.getC());
    }

    public void saveD(String name) throws Exception {
        saveValue(name, nurbsTo.getD());
    }

    public void saveE(String name) throws Exception {
        saveValue(name, nurbsTo.getE());
    }
}
