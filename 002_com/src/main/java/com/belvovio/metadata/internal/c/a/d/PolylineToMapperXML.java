/*
 * Maps a PolylineTo geometry row to and from XML. The constructor hands the row's para node to the
 * base mapper, and the attribute pair copies IX and Del. X, Y and A are each tied to one load
 * routine and one save routine, which move the matching cell between the XML and the PolylineTo
 * object.
 */
package com.belvovio.metadata.internal.c.a.d;

class PolylineToMapperXML extends AbstractParaXmlMapper {
    private PolylineTo polylineTo;

    public PolylineToMapperXML(PolylineTo polylineTo, XmlMapperContext xmlMapperContext) throws Exception {
        super(polylineTo.getParaNode(), xmlMapperContext);
        this.polylineTo = polylineTo;
    }

    @Override
    protected void registerFunctions() throws Exception {
        // Each key gets a two-element binding array, with the load routine first and the save
        // routine second.
        getFuncMap().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getFuncMap().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getFuncMap().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA")});
    }

    @Override
    protected void loadAttributes() {
        // The current IX and Del serve as defaults, so an attribute missing from the XML leaves
        // the value already on the object.
        this.polylineTo.setIX(getXmlHelperR().readInt("IX", this.polylineTo.getIX()));
        this.polylineTo.setDel(getXmlHelperR().readFlag("Del", this.polylineTo.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeInt("IX", this.polylineTo.getIX());
        getXmlHelperW().writeFlag("Del", this.polylineTo.getDel());
    }

    public void loadX() throws Exception {
        loadCell(this.polylineTo.getX());
    }

    public void loadY() throws Exception {
        loadCell(this.polylineTo.getY());
    }

    public void loadA() throws Exception {
        loadCell(this.polylineTo.getA());
    }

    /**
     * str is passed to saveCell unchanged, together with the X cell.
     */
    public void saveX(String str) throws Exception {
        saveCell(str, this.polylineTo.getX());
    }

    public void saveY(String str) throws Exception {
        saveCell(str, this.polylineTo.getY());
    }

    public void saveA(String str) throws Exception {
        saveCell(str, this.polylineTo.getA());
    }
}
