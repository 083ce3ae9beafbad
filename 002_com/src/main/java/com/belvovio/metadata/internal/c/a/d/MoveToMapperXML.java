/*
 * Round-trips a MoveTo row in XML. X and Y are bound to loader and saver pairs, while readXml and
 * writeXml carry the IX index and Del flag as attributes.
 */
package com.belvovio.metadata.internal.c.a.d;

class MoveToMapperXML extends AbstractParaXmlMapper {

    private MoveTo moveTo;

    public MoveToMapperXML(MoveTo moveTo, XmlMapperContext context) throws Exception {
        super(moveTo.getElement(), context);
        this.moveTo = moveTo;
    }

    @Override
    protected void registerKeyFuncs() throws Exception {
        getKeyFunc().register("X", new MethodBinding[] { new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX") });
        getKeyFunc().register("Y", new MethodBinding[] { new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY") });
    }

    /**
     * The existing index and flag are the fallbacks, so a row missing IX or Del keeps its current
     * values.
     */
    @Override
    protected void readXml() {
        moveTo.setIndex(getXmlHelperR().getInt("IX", moveTo.getIndex()));
        moveTo.setDeleted(getXmlHelperR().getBool("Del", moveTo.isDeleted()));
    }

    /**
     * Writes the same IX and Del attribute names that readXml reads, so both survive a write
     * followed by a read.
     */
    @Override
    protected void writeXml() throws Exception {
        getXmlHelperW().writeInt("IX", moveTo.getIndex());
        getXmlHelperW().writeBool("Del", moveTo.isDeleted());
    }


    public void loadX() throws Exception {
        loadValue(moveTo.getX());
    }

    public void loadY() throws Exception {
        loadValue(moveTo.getY());
    }

    public void saveX(String name) throws Exception {
        saveValue(name, moveTo.getX());
    }

    public void saveY(String name) throws Exception {
        saveValue(name, moveTo.getY());
    }
}
