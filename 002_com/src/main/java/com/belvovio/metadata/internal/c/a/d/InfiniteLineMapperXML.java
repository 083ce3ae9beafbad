package com.belvovio.metadata.internal.c.a.d;

/**
 This class maps an infinite line
 */
class InfiniteLineMapperXML extends AbstractParaXmlMapper {

    /**
     * The infinite line whose attributes and cells are read and written.
     */
    private InfiniteLine infiniteLine;

    /**
     Initializes new class instance with respective parameters value.
     @param infiniteLine - An instance of the respective class
     @param context - Context instance which consists properties for solving mapping problems.
     */
    public InfiniteLineMapperXML(InfiniteLine infiniteLine, XmlMapperContext context) throws Exception {
        super(infiniteLine.getNode(), context);
        this.infiniteLine = infiniteLine;
    }

    /**
     Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        // Each key binds a loader and a saver to the same cell.
        getKeyActions().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX"), new MethodBinding(this, "SaveX")});
        getKeyActions().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY"), new MethodBinding(this, "SaveY")});
        getKeyActions().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA"), new MethodBinding(this, "SaveA")});
        getKeyActions().add("B", new MethodBinding[]{new MethodBinding(this, "LoadB"), new MethodBinding(this, "SaveB")});
    }

    /**
     Read element attributes
     */
    @Override
    protected void readAttributes(){
        // The IX and Del attributes fall back to the current values when they are absent.
        this.infiniteLine.setIndex(getXmlHelperR().readIntAttribute("IX", infiniteLine.getIndex()));
        this.infiniteLine.setDeleted(getXmlHelperR().readBoolAttribute("Del", infiniteLine.isDeleted()));
    }

    /**
     Write element attributes
     */
    @Override
    protected void writeAttributes() throws Exception {
        // Attributes are written in the same IX, Del order that readAttributes uses.
        getXmlHelperW().writeIntAttribute("IX", infiniteLine.getIndex());
        getXmlHelperW().writeBoolAttribute("Del",infiniteLine.isDeleted());
    }

    /**
     Load X
     */
    public void loadX() throws Exception {
        loadCell(infiniteLine.getX());
    }

    /**
     Load Y
     */
    public void loadY() throws Exception {
        loadCell(infiniteLine.getY());
    }

    /**
     Load A
     */
    public void loadA() throws Exception {
        loadCell(infiniteLine.getA());
    }

    /**
     Load B
     */
    public void loadB() throws Exception {
        loadCell(infiniteLine.getB());
    }

    /**
     Save X
     */
    public void saveX(String tmp) throws Exception {
        saveCell(tmp, infiniteLine.getX());
    }

    /**
     Save Y
     */
    public void saveY(String tmp) throws Exception {
        saveCell(tmp, infiniteLine.getY());
    }

    /**
     Save A
     */
    public void saveA(String tmp) throws Exception {
        saveCell(tmp, infiniteLine.getA());
    }

    /**
     Save B
     */
    public void saveB(String tmp) throws Exception {
        saveCell(tmp, infiniteLine.getB());
    }
}
