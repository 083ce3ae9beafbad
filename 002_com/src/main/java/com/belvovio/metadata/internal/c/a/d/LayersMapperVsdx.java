package com.belvovio.metadata.internal.c.a.d;

/**
 * This class maps the collection of layers
 */
class LayersMapperVsdx extends AbstractVsdxCollectionMapper {

    /**
     * The layer created by the most recent Row, which the cell loaders fill in.
     */
    private Layer layer;
    /**
     * Receives one layer for each Row element.
     */
    private LayerCollection layerCollection;

    /**
     * Initializes new class instance with respective parameters value.
     *
     * @param node            - The xml node
     * @param layerCollection - An instance of the respective class
     * @param context         - Context instance which consists properties for solving mapping problems.
     */
    public LayersMapperVsdx(ParaNode node, LayerCollection layerCollection,
                            VsdxMapperContext context) throws Exception {
        super(node, context);
        this.layerCollection = layerCollection;
        registerMappings();
    }

    /**
     * Initialize mappings
     */
    @Override
    protected void registerMappings() throws Exception {
        // Row has to come before its cells; a cell loader that runs before any Row finds the layer
        // field null.
        getKeyFunc().add("Row", new MethodBinding[]{new MethodBinding(this, "NewLayer")});
        getKeyFunc().add("Name", new MethodBinding[]{new MethodBinding(this, "LoadName")});
        getKeyFunc().add("Color", new MethodBinding[]{new MethodBinding(this, "LoadColor")});
        getKeyFunc().add("Status", new MethodBinding[]{new MethodBinding(this, "LoadStatus")});
        getKeyFunc().add("Visible", new MethodBinding[]{new MethodBinding(this, "LoadVisible")});
        getKeyFunc().add("Print", new MethodBinding[]{new MethodBinding(this, "LoadPrint")});
        getKeyFunc().add("Active", new MethodBinding[]{new MethodBinding(this, "LoadActive")});
        getKeyFunc().add("Lock", new MethodBinding[]{new MethodBinding(this, "LoadLock")});
        getKeyFunc().add("Snap", new MethodBinding[]{new MethodBinding(this, "LoadSnap")});
        getKeyFunc().add("Glue", new MethodBinding[]{new MethodBinding(this, "LoadGlue")});
        getKeyFunc().add("NameUniv", new MethodBinding[]{new MethodBinding(this, "LoadNameUniv")});
        getKeyFunc().add("ColorTrans", new MethodBinding[]{new MethodBinding(this, "LoadColorTrans")});
    }

    /**
     * Creates a layer from the current row and adds it to the collection
     */
    public void newLayer() {
        layer = new Layer(getNode());
        // A Row without an IX attribute gets Integer.MIN_VALUE as its index.
        layer.setIndex(getXmlHelperR().readIntAttribute("IX", Integer.MIN_VALUE));
        // The layer is added to the collection before its cells are loaded into it.
        layerCollection.add(layer);
    }

    /**
     * Load value of 'Name' element
     */
    public void loadName() {
        loadCell(layer.getLayerName());
    }

    /**
     * Load value of 'Color' element
     */
    public void loadColor() {
        loadCell(layer.getColor());
    }

    /**
     * Load value of 'Status' element
     */
    public void loadStatus() {
        // The Status cell is loaded as it is, with none of the 1 and 2 remapping that the XML
        // mapper applies.
        loadCell(layer.getStatus());
    }

    /**
     * Load value of 'Visible' element
     */
    public void loadVisible() {
        loadCell(layer.getVisible());
    }

    /**
     * Load value of 'Print' element
     */
    public void loadPrint() {
        loadCell(layer.getPrint());
    }

    /**
     * Load value of 'Active' element
     */
    public void loadActive() {
        loadCell(layer.getActive());
    }

    /**
     * Load value of 'Lock' element
     */
    public void loadLock() {
        loadCell(layer.getLock());
    }

    /**
     * Load value of 'Snap' element
     */
    public void loadSnap() {
        loadCell(layer.getSnap());
    }

    /**
     * Load value of 'Glue' element
     */
    public void loadGlue() {
        loadCell(layer.getGlue());
    }

    /**
     * Load value of 'NameUniv' element
     */
    public void loadNameUniv() {
        loadCell(layer.getNameUniv());
    }

    /**
     * Load value of 'ColorTrans' element
     */
    public void loadColorTrans() {
        loadCell(layer.getColorTrans());
    }
}
