/*
 * Maps a SplineStart to and from XML. IX and Del are read and written as attributes. The six child
 * elements X, Y, A, B, C and D are each bound to a loader and a saver for the cell of the same
 * name. Loaders fill the SplineStart's cells through loadCell, and savers write them back through
 * saveCell. The object given to the constructor is the only one these methods touch.
 */
package com.belvovio.metadata.internal.c.a.d;

class SplineStartMapperXML extends AbstractParaXmlMapper {
    private SplineStart splineStart;

    public SplineStartMapperXML(SplineStart splineStart, XmlMapperContext context) throws Exception {
        super(splineStart.getNode(), context);

        this.splineStart = splineStart;
    }

    // overrides
    @Override
    protected void registerMappings() throws Exception {
        // Each element name gets a two-item binding array, loader first and saver second. Adding a
        // new cell needs an entry here plus a matching load and save method.
        getMappings().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getMappings().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getMappings().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA")});
        getMappings().add("B", new MethodBinding[]{new MethodBinding(this, "LoadB"), new MethodBinding(this, "SaveB")});
        getMappings().add("C", new MethodBinding[]{new MethodBinding(this, "LoadC"), new MethodBinding(this, "SaveC")});
        getMappings().add("D", new MethodBinding[]{new MethodBinding(this, "LoadD"), new MethodBinding(this, "SaveD")});
    }

    @Override
    protected void loadAttributes() {
        // The current values are passed as the defaults, so the object's existing index and flag
        // are what the reader falls back on.
        this.splineStart.setIX(getXmlHelperR().readInt("IX", this.splineStart.getIX()));
        this.splineStart.setDeleted(getXmlHelperR().readBool("Del", this.splineStart.isDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Writes the same two attributes that loadAttributes reads, in the same order and under
        // the same names.
        getXmlHelperW().writeInt("IX", this.splineStart.getIX());
        getXmlHelperW().writeBool("Del", this.splineStart.isDeleted());
    }


    public void loadX() throws Exception {
        loadCell(this.splineStart.getX());
    }

    public void loadY() throws Exception {
        loadCell(this.splineStart.getY());
    }

    public void loadA() throws Exception {
        loadCell(this.splineStart.getA());
    }

    public void loadB() throws Exception {
        loadCell(this.splineStart.getB());
    }

    public void loadC() throws Exception {
        loadCell(this.splineStart.getC());
    }

    public void loadD() throws Exception {
        loadCell(this.splineStart.getD());
    }

    /**
     * Each saver receives the value from the mapping machinery and hands it to saveCell with the
     * matching cell. The five savers below differ only in which cell they pass.
     */
    public void saveX(String value) throws Exception {
        saveCell(value, this.splineStart.getX());
    }

    public void saveY(String value) throws Exception {
        saveCell(value, this.splineStart.getY());
    }

    public void saveA(String value) throws Exception {
        saveCell(value, this.splineStart.getA());
    }

    public void saveB(String value) throws Exception {
        saveCell(value, this.splineStart.getB());
    }

    public void saveC(String value) throws Exception {
        saveCell(value, this.splineStart.getC());
    }

    public void saveD(String value) throws Exception {
        saveCell(value, this.splineStart.getD());
    }
}
