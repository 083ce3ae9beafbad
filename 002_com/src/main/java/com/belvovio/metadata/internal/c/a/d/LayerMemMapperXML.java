package com.belvovio.metadata.internal.c.a.d;

/**
 * This class maps the membership in layer
 */
class LayerMemMapperXML extends AbstractParaXmlMapper {

    /**
     * The layer membership whose LayerMember cell and Del attribute are mapped.
     */
    private LayerMem layerMem;

    /**
     * Initializes new class instance with respective parameters value.
     *
     * @param layerMem - An instance of the respective class
     * @param context   - Context instance which consists properties for solving mapping problems.
     */
    public LayerMemMapperXML(LayerMem layerMem, XmlMapperContext context) throws Exception {
        super(layerMem.getNode(), context);
        this.layerMem = layerMem;
    }

    /**
     * Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        getKeyActions().add("LayerMember", new MethodBinding[]{new MethodBinding(this, "LoadLayerMember"),
                new MethodBinding(this, "SaveLayerMember")});
    }

    /**
     * Read element attributes
     */
    @Override
    protected void readAttributes() {
        // When Del is absent, the current deleted flag is kept.
        layerMem.setDeleted(getXmlHelperR().readBoolAttribute("Del", layerMem.isDeleted()));
    }

    /**
     * Write element attributes
     */
    @Override
    protected void writeAttributes() throws Exception {
        getXmlHelperW().writeBoolAttribute("Del", layerMem.isDeleted());
    }

    /**
     * Load LayerMember
     */
    public void loadLayerMember() throws Exception {
        loadCell(layerMem.getLayerMember());
    }

    /**
     * Save LayerMember
     */
    public void saveLayerMember(String tmp) throws Exception {
        saveCell(tmp, layerMem.getLayerMember());
    }
}
