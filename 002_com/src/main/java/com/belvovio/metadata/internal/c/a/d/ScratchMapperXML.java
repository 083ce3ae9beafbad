/*
 * Maps one Scratch row to and from XML. registerKeys pairs six element names with load and save
 * methods. X and Y are cells handled directly, while A to D are delegated to a new ValueMapperXML
 * built with the same context. IX and Del are stored as attributes of the row's element.
 */
package com.belvovio.metadata.internal.c.a.d;

class ScratchMapperXML extends AbstractParaXmlMapper {
    private Scratch scratch;
    /**
     * Each nested ValueMapperXML is built with this context, so nested mappers share this mapper's
     * settings.
     */
    private XmlMapperContext context;

    public ScratchMapperXML(Scratch scratch, XmlMapperContext context) throws Exception {
        super(scratch.getParentNode(), context);
        this.scratch = scratch;
        this.context = context;
    }

    @Override
    protected void registerKeys() throws Exception {
        getLoadSaveFuncs().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getLoadSaveFuncs().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getLoadSaveFuncs().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA")});
        getLoadSaveFuncs().add("B", new MethodBinding[]{new MethodBinding(this, "LoadB"), new MethodBinding(this, "SaveB")});
        getLoadSaveFuncs().add("C", new MethodBinding[]{new MethodBinding(this, "LoadC"), new MethodBinding(this, "SaveC")});
        getLoadSaveFuncs().add("D", new MethodBinding[]{new MethodBinding(this, "LoadD"), new MethodBinding(this, "SaveD")});
    }

    @Override
    protected void loadAttributes() {
        // Both attributes default to the row's current values, so absent attributes leave IX and
        // Del unchanged.
        scratch.setIX(getXmlHelperR().getIntAttribute("IX", scratch.getIX()));
        scratch.setDel(getXmlHelperR().getBoolAttribute("Del", scratch.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // IX and Del are written on every save, whatever their values.
        getXmlHelperW().setIntAttribute("IX", scratch.getIX());
        getXmlHelperW().setBoolAttribute("Del", scratch.getDel());
    }

    public void loadX() throws Exception {
        loadCell(scratch.getX());
    }

    public void loadY() throws Exception {
        loadCell(scratch.getY());
    }

    public void loadA() throws Exception {
        // Each call creates a new ValueMapperXML, so no mapper state carries over between A, B, C
        // and D.
        new ValueMapperXML(scratch.getA(), context).load();
    }

    public void loadB() throws Exception {
        new ValueMapperXML(scratch.getB(), context).load();
    }

    public void loadC() throws Exception {
        new ValueMapperXML(scratch.getC(), context).load();
    }

    public void loadD() throws Exception {
        new ValueMapperXML(scratch.getD(), context).load();
    }

    public void saveX(String ns) throws Exception {
        // The namespace argument from the binding goes straight to saveCell for the cell elements.
        saveCell(ns, scratch.getX());
    }

    public void saveY(String ns) throws Exception {
        saveCell(ns, scratch.getY());
    }

    public void saveA(String ns) throws Exception {
        // Saving delegates to a new ValueMapperXML over the same value object that loadA fills.
        new ValueMapperXML(scratch.getA(), context).save();
    }

    public void saveB(String ns) throws Exception {
        new ValueMapperXML(scratch.getB(), context).save();
    }

    public void saveC(String ns) throws Exception {
        new ValueMapperXML(scratch.getC(), context).save();
    }

    public void saveD(String ns) throws Exception {
        new ValueMapperXML(scratch.getD(), context).save();
    }
}
