package com.belvovio.metadata.internal.c.a.d;

/**
 * This class maps hyperlinks
 */
class HyperlinksMapperVsdx extends AbstractVsdxCollectionMapper {

    /**
     * The collection that receives one hyperlink for each Row element.
     */
    private HyperlinkCollection hyperlinkCollection;
    /**
     * The hyperlink created by the most recent Row; the cell loaders below write into it.
     */
    private Hyperlink hyperlink;

    /**
     * Initializes new class instance with respective parameters value.
     *
     * @param node               - The xml node
     * @param hyperlinkCollection - An instance of the respective class
     * @param context            - Context instance which consists properties for solving mapping problems.
     */
    public HyperlinksMapperVsdx(ParaNode node, HyperlinkCollection hyperlinkCollection,
                                VsdxMapperContext context) throws Exception {
        super(node, context);
        this.hyperlinkCollection = hyperlinkCollection;
        // Mappings are registered here in the constructor, so they are in place before any element
        // is dispatched.
        registerHyperlinkMappings();
    }

    /**
     * Initialize mappings
     */
    protected void registerHyperlinkMappings() throws Exception {
        // Row has to be dispatched before its cells, because the cell loaders use the hyperlink
        // that newHyperlink creates; a cell met before any Row finds the field null.
        getKeyFunc().add("Row", new MethodBinding[]{new MethodBinding(this, "NewHyperlink")});
        getKeyFunc().add("Description", new MethodBinding[]{new MethodBinding(this, "LoadDescription")});
        getKeyFunc().add("Address", new MethodBinding[]{new MethodBinding(this, "LoadAddress")});
        getKeyFunc().add("SubAddress", new MethodBinding[]{new MethodBinding(this, "LoadSubAddress")});
        getKeyFunc().add("ExtraInfo", new MethodBinding[]{new MethodBinding(this, "LoadExtraInfo")});
        getKeyFunc().add("Frame", new MethodBinding[]{new MethodBinding(this, "LoadFrame")});
        getKeyFunc().add("NewWindow", new MethodBinding[]{new MethodBinding(this, "LoadNewWindow")});
        getKeyFunc().add("Default", new MethodBinding[]{new MethodBinding(this, "LoadDefault")});
        getKeyFunc().add("Invisible", new MethodBinding[]{new MethodBinding(this, "LoadInvisible")});
        getKeyFunc().add("SortKey", new MethodBinding[]{new MethodBinding(this, "LoadSortKey")});
    }

    /**
     * Creates a hyperlink from the current row and adds it to the collection
     */
    public void newHyperlink() {
        hyperlink = new Hyperlink(getNode());
        // In this format the name is read from the N attribute, not from Name as in the XML
        // mapper.
        hyperlink.setName(getXmlHelperR().readStringAttribute("N", hyperlink.getName()));
        hyperlink.setDeleted(getXmlHelperR().readBoolAttribute("Del", hyperlink.isDeleted()));
        // The hyperlink is added before its cells are loaded; later cell loads fill in the object
        // that is already in the collection.
        hyperlinkCollection.add(hyperlink);
    }

    /**
     * Load value of 'Description' element
     */
    public void loadDescription() {
        loadCell(hyperlink.getDescription());
    }

    /**
     * Load value of 'Address' element
     */
    public void loadAddress() {
        loadCell(hyperlink.getAddress());
    }

    /**
     * Load value of 'SubAddress' element
     */
    public void loadSubAddress() {
        loadCell(hyperlink.getSubAddress());
    }

    /**
     * Load value of 'ExtraInfo' element
     */
    public void loadExtraInfo() {
        loadCell(hyperlink.getExtraInfo());
    }

    /**
     * Load value of 'Frame' element
     */
    public void loadFrame() {
        loadCell(hyperlink.getFrame());
    }

    /**
     * Load value of 'NewWindow' element
     */
    public void loadNewWindow() {
        loadCell(hyperlink.getNewWindow());
    }

    /**
     * Load value of 'Default' element
     */
    public void loadDefault() {
        loadCell(hyperlink.getDefault());
    }

    /**
     * Load value of 'Invisible' element
     */
    public void loadInvisible() {
        loadCell(hyperlink.getInvisible());
    }

    /**
     * Load value of 'SortKey' element
     */
    public void loadSortKey() {
        loadCell(hyperlink.getSortKey());
    }
}
