package com.belvovio.metadata.internal.c.a.d;

/**
 * This class maps an infinite line
 */
class InfiniteLineMapperVsdx extends AbstractVsdxElementMapper {

    /**
     * The infinite line whose index, deleted flag and four cells are loaded.
     */
    private InfiniteLine infiniteLine;

    /**
     * Initializes new class instance with respective parameters value.
     *
     * @param infiniteLine - An instance of the respective class
     * @param context      - Context instance which consists properties for solving mapping problems.
     */
    public InfiniteLineMapperVsdx(InfiniteLine infiniteLine, VsdxMapperContext context) throws Exception {
        super(infiniteLine.getNode(), context);
        this.infiniteLine = infiniteLine;
        // Mappings are registered in the constructor, before any element is read.
        this.registerMappings();
    }

    /**
     * Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        // The X, Y, A and B keys are load-only here.
        getKeyFunc().add("X", new MethodBinding[]{new MethodBinding(this, "LoadX")});
        getKeyFunc().add("Y", new MethodBinding[]{new MethodBinding(this, "LoadY")});
        getKeyFunc().add("A", new MethodBinding[]{new MethodBinding(this, "LoadA")});
        getKeyFunc().add("B", new MethodBinding[]{new MethodBinding(this, "LoadB")});
    }

    /**
     * Read element attributes
     */
    @Override
    protected void readAttributes() {
        // Both attributes fall back to the line's current values when they are absent.
        infiniteLine.setIndex(getXmlHelperR().readIntAttribute("IX", infiniteLine.getIndex()));
        infiniteLine.setDeleted(getXmlHelperR().readBoolAttribute("Del", infiniteLine.isDeleted()));
    }

    /**
     * Load value of 'X' element
     */
    public void loadX() {
        loadCell(infiniteLine.getX());
    }

    /**
     * Load value of 'Y' element
     */
    public void loadY() {
        loadCell(infiniteLine.getY());
    }

    /**
     * Load value of 'A' element
     */
    public void loadA() {
        loadCell(infiniteLine.getA());
    }

    /**
     * Load value of 'B' element
     */
    public void loadB() {
        loadCell(infiniteLine.getB());
    }
}
